/*
 * Stand-in for PullToRefreshBase of the customised pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves. Written from the project's calls only:
 * a vertical box holding a header loading layout, the refreshable view and a footer loading
 * layout. Pulling the refreshable view past its start (or end) shows the header (or footer);
 * released far enough, it refreshes and calls the OnRefreshListener2. The refreshable view sits in
 * a FrameLayout wrapper, where subclasses may lay extra views over it; the on... hooks tell them
 * the pull state. Nested types: Mode (pull sides), a (custom loading styles), h (scroll
 * direction), OnRefreshListener2.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.handmark.pulltorefresh.library.internal.d;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which sides may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Custom loading layouts built from the list element's refreshTop/refreshBottom. */
	public enum a {
		/** refreshTop holds start and loading children (internal.a). */
		CUSTOM,
		/** refreshTop holds an embed (internal.b). */
		CUSTOM_MIX
	}

	/** Scroll direction. */
	public enum h {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	/** Sets the labels of the chosen loading layouts at once. */
	public static class LoadingLayoutProxy {
		private final List<com.handmark.pulltorefresh.library.internal.h> layouts = new ArrayList<com.handmark.pulltorefresh.library.internal.h>();

		public void setPullLabel(CharSequence label) {
			for (com.handmark.pulltorefresh.library.internal.h layout : layouts)
				layout.setPullLabel(label);
		}

		public void setRefreshingLabel(CharSequence label) {
			for (com.handmark.pulltorefresh.library.internal.h layout : layouts)
				layout.setRefreshingLabel(label);
		}

		public void setReleaseLabel(CharSequence label) {
			for (com.handmark.pulltorefresh.library.internal.h layout : layouts)
				layout.setReleaseLabel(label);
		}
	}

	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	private Mode mode = Mode.PULL_FROM_START;
	/** The side of the current pull or refresh. */
	public Mode a_3 = Mode.PULL_FROM_START;

	private T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private com.handmark.pulltorefresh.library.internal.h headerLayout;
	private com.handmark.pulltorefresh.library.internal.h footerLayout;
	private OnRefreshListener2 onRefreshListener;
	private boolean scrollingWhileRefreshingEnabled = false;
	private boolean overScrollEnabled = true;
	private int state = STATE_RESET;
	private int touchSlop;
	private float initialY, lastY;
	private boolean beingDragged;
	private ValueAnimator scrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, null, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, null, null);
	}

	public PullToRefreshBase(Context context, Mode mode, a style, TmlElement listElement) {
		super(context);
		this.mode = mode;
		init(context, null, style, listElement);
	}

	private void init(Context context, AttributeSet attrs, a style, TmlElement listElement) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, style, findChild(listElement, "refreshTop"));
		footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, style, findChild(listElement, "refreshBottom"));
		updateUIForMode();
	}

	private static TmlElement findChild(TmlElement listElement, String tagName) {
		if (listElement == null)
			return null;
		List children = listElement.getElementsByTagName(tagName);
		return children.isEmpty() ? null : (TmlElement) children.get(0);
	}

	private com.handmark.pulltorefresh.library.internal.h createLoadingLayout(Context context, Mode side, a style, TmlElement element) {
		if (element != null && style == a.CUSTOM)
			return new com.handmark.pulltorefresh.library.internal.a(context, side, h.VERTICAL, null, element);
		if (element != null && style == a.CUSTOM_MIX)
			return new com.handmark.pulltorefresh.library.internal.b(context, side, h.VERTICAL, null, element);
		return new d(context, side, h.VERTICAL, null);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at its top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last item at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			updateUIForMode();
		}
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	/** Loading-layout proxy for the header (start) and/or the footer (end). */
	public LoadingLayoutProxy a(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart)
			proxy.layouts.add(headerLayout);
		if (includeEnd)
			proxy.layouts.add(footerLayout);
		return proxy;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/** onRefreshComplete: ends a refresh and hides the header/footer. */
	public void j() {
		if (state == STATE_REFRESHING) {
			state = STATE_RESET;
			smoothScrollTo(0, new Runnable() {
				@Override
				public void run() {
					headerLayout.reset();
					footerLayout.reset();
					onReset();
				}
			});
		}
	}

	/** setRefreshing: shows the a_3 side refreshing and calls the listener. */
	public void k() {
		if (state != STATE_REFRESHING) {
			startRefreshing();
		}
	}

	private com.handmark.pulltorefresh.library.internal.h currentLayout() {
		return a_3 == Mode.PULL_FROM_END ? footerLayout : headerLayout;
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		currentLayout().refreshing();
		onRefreshing();
		int target = a_3 == Mode.PULL_FROM_END ? footerLayout.getContentSize() : -headerLayout.getContentSize();
		smoothScrollTo(target, new Runnable() {
			@Override
			public void run() {
				if (onRefreshListener == null)
					return;
				if (a_3 == Mode.PULL_FROM_END)
					onRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				else
					onRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
			}
		});
	}

	private void updateUIForMode() {
		if (headerLayout.getParent() == this)
			removeView(headerLayout);
		if (footerLayout.getParent() == this)
			removeView(footerLayout);
		if (mode.permitsPullFromStart())
			addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mode.permitsPullFromEnd())
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		a_3 = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		refreshLoadingViewsSize();
		onModeChanged();
	}

	/** The pull mode was set. */
	protected void onModeChanged() {
	}

	/** A pull on the a_3 side began, or went back under the refresh distance. */
	protected void onPullToRefresh() {
	}

	/** The pull on the a_3 side went past the refresh distance. */
	protected void onReleaseToRefresh() {
	}

	/** Refreshing began on the a_3 side. */
	protected void onRefreshing() {
	}

	/** Back at rest after a pull or a refresh. */
	protected void onReset() {
	}

	/** Hides the header above and the footer below the box through negative padding. */
	private void refreshLoadingViewsSize() {
		int top = mode.permitsPullFromStart() ? headerLayout.getMeasuredHeight() : 0;
		int bottom = mode.permitsPullFromEnd() ? footerLayout.getMeasuredHeight() : 0;
		if (getPaddingTop() != -top || getPaddingBottom() != -bottom)
			setPadding(getPaddingLeft(), -top, getPaddingRight(), -bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && lp.height != height) {
			// The refreshable view always takes the box's own height.
			lp.height = height;
			lp.weight = 0;
		}
		for (int i = 0; i < 2; i++) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int paddingTop = getPaddingTop(), paddingBottom = getPaddingBottom();
			refreshLoadingViewsSize();
			if (paddingTop == getPaddingTop() && paddingBottom == getPaddingBottom())
				break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED)
			return false;
		if (state == STATE_REFRESHING && !scrollingWhileRefreshingEnabled)
			return true;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (state == STATE_REFRESHING)
					break;
				float diff = event.getY() - lastY;
				if (Math.abs(diff) > touchSlop) {
					if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						a_3 = Mode.PULL_FROM_START;
						beingDragged = true;
					} else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						a_3 = Mode.PULL_FROM_END;
						beingDragged = true;
					}
					if (beingDragged)
						initialY = lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED)
			return false;
		if (state == STATE_REFRESHING && !scrollingWhileRefreshingEnabled)
			return true;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (beingDragged) {
					lastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (state == STATE_RELEASE) {
						startRefreshing();
					} else if (state != STATE_REFRESHING) {
						state = STATE_RESET;
						smoothScrollTo(0, new Runnable() {
							@Override
							public void run() {
								currentLayout().reset();
								onReset();
							}
						});
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent() {
		int value;
		int size;
		if (a_3 == Mode.PULL_FROM_END) {
			value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
			size = footerLayout.getContentSize();
		} else {
			value = -Math.round(Math.max(lastY - initialY, 0) / FRICTION);
			size = headerLayout.getContentSize();
		}
		scrollTo(0, value);
		if (value != 0 && state != STATE_REFRESHING) {
			com.handmark.pulltorefresh.library.internal.h layout = currentLayout();
			layout.onPull(size == 0 ? 0 : Math.abs(value) / (float) size);
			if (state != STATE_PULL && size > Math.abs(value)) {
				state = STATE_PULL;
				layout.pullToRefresh();
				onPullToRefresh();
			} else if (state != STATE_RELEASE && size <= Math.abs(value)) {
				state = STATE_RELEASE;
				layout.releaseToRefresh();
				onReleaseToRefresh();
			}
		}
	}

	private void smoothScrollTo(int target, final Runnable onFinished) {
		if (scrollAnimator != null)
			scrollAnimator.cancel();
		if (getScrollY() == target) {
			if (onFinished != null)
				onFinished.run();
			return;
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), target);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled && onFinished != null)
					onFinished.run();
			}
		});
		scrollAnimator.start();
	}
}
