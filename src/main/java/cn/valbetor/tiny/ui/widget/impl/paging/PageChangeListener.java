/*
 * Passes each ViewPager page selection to the pager's element as its onpaged call with the new
 * position, read through the initializer at that moment; scroll progress and scroll-state changes
 * do nothing.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

import android.support.v4.view.ViewPager;

/**
 * Tells the element which page is showing, as its "paged" event.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PagerInitializer initializer;

	PageChangeListener(PagerInitializer initializer) {
		this.initializer = initializer;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		initializer.element.onpaged(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
