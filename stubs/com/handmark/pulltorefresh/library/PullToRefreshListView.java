/*
 * Stand-in for PullToRefreshListView of the customised pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves. Written from the project's calls only:
 * a PullToRefreshBase around a ListView. The ListView carries one header slot in front of the
 * rows (callers count list positions from 1). Over the list sit the project's indicators
 * (internal.f) at the top and bottom right: each slides in while its side may be pulled and the
 * list stands at that end, and its arrow turns while a pull there would refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.handmark.pulltorefresh.library.internal.f;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private boolean inDataTable;
	private f indicatorStart, indicatorEnd;
	private boolean indicatorFlipped;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode, a style, TmlElement listElement) {
		super(context, mode, style, listElement);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(new FrameLayout(context), null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateIndicators();
			}
		});
		return listView;
	}

	private f addIndicator(Mode side) {
		f indicator = new f(getContext(), side);
		indicator.setVisibility(View.GONE);
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | (side == Mode.PULL_FROM_END ? Gravity.BOTTOM : Gravity.TOP));
		lp.rightMargin = lp.topMargin = lp.bottomMargin = margin;
		getRefreshableViewWrapper().addView(indicator, lp);
		return indicator;
	}

	private f currentIndicator() {
		return a_3 == Mode.PULL_FROM_END ? indicatorEnd : indicatorStart;
	}

	/** Shows the indicator of each side that may be pulled now, hides the others. */
	private void updateIndicators() {
		if (indicatorStart == null)
			return;
		showIndicator(indicatorStart, getMode().permitsPullFromStart() && !isRefreshing() && isReadyForPullStart());
		showIndicator(indicatorEnd, getMode().permitsPullFromEnd() && !isRefreshing() && isReadyForPullEnd());
	}

	private static void showIndicator(f indicator, boolean show) {
		if (show && !indicator.a())
			indicator.c();
		else if (!show && indicator.a())
			indicator.b();
	}

	@Override
	protected void onModeChanged() {
		if (indicatorStart == null) {
			indicatorStart = addIndicator(Mode.PULL_FROM_START);
			indicatorEnd = addIndicator(Mode.PULL_FROM_END);
		}
		updateIndicators();
	}

	@Override
	protected void onPullToRefresh() {
		if (indicatorFlipped && currentIndicator() != null)
			currentIndicator().e();
		indicatorFlipped = false;
	}

	@Override
	protected void onReleaseToRefresh() {
		if (currentIndicator() != null)
			currentIndicator().d();
		indicatorFlipped = true;
	}

	@Override
	protected void onRefreshing() {
		indicatorFlipped = false;
		updateIndicators();
	}

	@Override
	protected void onReset() {
		indicatorFlipped = false;
		updateIndicators();
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0)
			return true;
		// The header slot is empty and has no height, so the list may lay out from position 1.
		return listView.getFirstVisiblePosition() <= 1 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0)
			return true;
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Marks a list that sits inside a data table widget. */
	public void setInDataTable(boolean inDataTable) {
		this.inDataTable = inDataTable;
	}

	public boolean isInDataTable() {
		return inDataTable;
	}
}
