/*
 * Handles both pull directions of a pull-to-refresh list. Each direction asks whether script bound
 * the matching top or bottom event. If it did, the event runnable is posted on the element's
 * context handler with a 500 ms delay. Otherwise a default runnable that calls j on the list view
 * is posted at once.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final DataTableInitializer owner;

	PullRefreshListener(DataTableInitializer owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		boolean b = owner.element.isBindedEvent("top");
		System.out.println("isBindedEvent top " + b);
		if (b) {
			owner.element.getContext().getHandler().postDelayed(new TopEventRunnable(this), 500);
		} else {
			owner.element.getContext().getHandler().post(new TopDefaultRunnable(this));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		boolean b = owner.element.isBindedEvent("bottom");
		System.out.println("isBindedEvent bottom " + b);
		if (b) {
			owner.element.getContext().getHandler().postDelayed(new BottomEventRunnable(this), 500);
		} else {
			owner.element.getContext().getHandler().post(new BottomDefaultRunnable(this));
		}
	}

}
