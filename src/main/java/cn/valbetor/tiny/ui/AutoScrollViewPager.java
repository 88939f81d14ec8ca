/*
 * One Runnable posted on a main-looper Handler drives the auto scroll. startAutoScroll sets the
 * flag and schedules the Runnable, and each run moves the page and schedules itself again.
 * stopAutoScroll or detaching from the window removes the pending run, and reattaching schedules
 * it again only while the flag is still set. The touching flag, written in dispatchTouchEvent,
 * makes a run skip the page move but still reschedule. The constructor gives the superclass one
 * fixed listener that passes each callback on to the list kept here, and setOnPageChangeListener
 * replaces that list rather than the superclass's own listener.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that, once startAutoScroll is called, moves on one page every interval ms and
 * wraps from the last page to the first. A touch holds the auto scroll until it ends. Several
 * page-change listeners may be added.
 */
public class AutoScrollViewPager extends ViewPager {
	public static final long DEFAULT_INTERVAL = 3000;

	/** Whether the pages keep a margin between them; the &lt;pager&gt; view turns it off. */
	public boolean setMargin = true;
	protected TmlElement element;

	private long interval = DEFAULT_INTERVAL;
	private boolean autoScroll = false;
	private boolean touching = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<OnPageChangeListener>();

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Returning without posting again is what ends the loop once auto scroll is off.
			if (!autoScroll)
				return;
			PagerAdapter adapter = getAdapter();
			// With no adapter, fewer than two pages or a finger down, the page stays put but the
			// task still reschedules. Example: with 4 pages on page 3, (3 + 1) % 4 = 0, so the
			// pager wraps to the first page.
			if (!touching && adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// interval is read on each run, so a setInterval call takes effect from the next
			// posting on.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Iterating over a copy lets a listener add or remove listeners during the
				// callback without a ConcurrentModificationException.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(pageChangeListeners))
					l.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(pageChangeListeners))
					l.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(pageChangeListeners))
					l.onPageScrollStateChanged(state);
			}
		});
	}

	public AutoScrollViewPager(Context context, TmlElement element) {
		this(context);
		this.element = element;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first stops a repeated start from queueing a second task, which would double
		// the scroll rate.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListeners.add(listener);
	}

	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListeners.remove(listener);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Drops every listener added with addOnPageChangeListener, and null leaves the list empty.
		// The fan-out listener that the constructor set on the superclass stays in place.
		pageChangeListeners.clear();
		if (listener != null)
			pageChangeListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Only DOWN and UP/CANCEL change the flag; moves and extra pointers leave it as is. Every
		// event still goes to the superclass, so dragging pages keeps working.
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, the Handler would keep the detached view's task queued and running.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}
}
