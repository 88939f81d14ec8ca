/*
 * A Box that shows its child boxes as pages of an AutoScrollViewPager, with each page wrapped in a
 * PlaceholderFragment by the inner PageAdapter. The constructor reads the starting page from
 * "currentpage" and posts PagerSetupTask. Both addBox methods post their tasks to the same
 * handler, so they run after setup in the order they were posted. setPage posts at the front of
 * the queue, so a selection runs before any tasks already waiting.
 */
package cn.valbetor.tiny.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.adapter.FragmentPagerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class Pager extends Box {
	private int pagerId = 998;
	AutoScrollViewPager pager;
	PageAdapter adapter;
	int selectedPage = 0;
	
	/**
	 * Child views in page order; getItem casts each entry to View.
	 */
	List pages = null;
	
	public class PageAdapter extends FragmentPagerBaseAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created on each call, carrying the position and that page's view.
			return PlaceholderFragment
					.newInstance(position,(View) pages.get(position));
		}

		@Override
		public int getCount() {
			// Reports zero pages while the list is null.
			return pages!=null?pages.size():0;
		}

	}


	FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	
	public Pager(Context context, TmlElement e) {
		super(context, e);
		element = e;
		pages = new ArrayList<>();
		// Attributes are set before the view exists, so the starting page is read here.
		if (e.getAttribute("currentpage") != null) {
			try {
				// "3" selects the fourth page; a value such as "abc" throws, and page 0 is kept.
				selectedPage = Integer.valueOf(e.getAttribute("currentpage"));
			} catch (NumberFormatException ignored) {
				// Keep the first page when the attribute is not a number.
			}
		}
		handler.post(new PagerSetupTask(this,context,e));
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void addBox(Box b) {
		handler.post(new PagerBoxAddTask(this,b));
	}

	@Override
	public void addBox(Box b, int index) {
		handler.post(new PagerBoxInsertTask(this,index,b));
	}

	
	@Override
	public void removeBox(Box b) {
	}

	public void setPage(final int pageindex) {
		handler.postAtFrontOfQueue(new PagerSelectTask(this,pageindex));
	}
	
}
