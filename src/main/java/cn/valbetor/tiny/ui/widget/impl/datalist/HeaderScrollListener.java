package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.widget.AbsListView;

/**
 * Moves the pinned section header along with the list as it scrolls.
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {

	final DatalistWidget widget;

	HeaderScrollListener(DatalistWidget w) {
		widget = w;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		widget.listView.updateHeader(firstVisibleItem);
	}
}
