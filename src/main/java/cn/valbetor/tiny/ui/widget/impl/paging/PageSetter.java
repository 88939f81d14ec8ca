/*
 * Runnable that moves the widget's pager to a given page and does nothing while the pager is not
 * yet built.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

class PageSetter implements Runnable {
	final PagerWidget widget;
	final int index;

	PageSetter(PagerWidget widget, int index) {
		this.widget = widget;
		this.index = index;
	}

	@Override
	public void run() {

		if (widget.viewPager != null) {
			widget.viewPager.setCurrentItem(index);
		}
	}
}
