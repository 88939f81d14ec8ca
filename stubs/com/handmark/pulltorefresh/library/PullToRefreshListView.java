/*
 * Stand-in for PullToRefreshListView of the customised pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves. Written from the project's calls only:
 * a PullToRefreshBase around a ListView. The ListView carries one header slot in front of the
 * rows (callers count list positions from 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private boolean inDataTable;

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
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0)
			return true;
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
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
