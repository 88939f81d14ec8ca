/*
 * A ListView that draws one extra header view on top of its rows. onMeasure measures the header
 * with the list's own specs, and onLayout places it at the top and refreshes it. updateHeader asks
 * the adapter for a state and positions and fades the header to match. dispatchDraw draws the
 * header after the children so it sits above them. The adapter must implement HeaderAdapter.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	private HeaderAdapter adapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateHeader(int firstVisibleItem) {
		if (headerView == null)
			return;
		int state = adapter.getHeaderState(firstVisibleItem);
		switch (state) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			adapter.configureHeader(headerView, firstVisibleItem, 255);
			// The header is laid out again only when it has moved, for example after being pushed
			// up.
			if (headerView.getTop() != 0)
				headerView.layout(0, 0, headerWidth, headerHeight);
			headerVisible = true;
			break;
		case 2:
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = firstView.getHeight();
			int pinnedHeight = headerView.getHeight();
			int y;
			int alpha;
			// The header moves up by however much the first row's bottom falls short of its
			// height, and it fades in step. With pinnedHeight 40 and bottom 10, y is -30 and alpha
			// is 255 * 10 / 40 = 63.
			if (bottom < pinnedHeight) {
				y = bottom - pinnedHeight;
				alpha = 255 * (pinnedHeight + y) / pinnedHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, firstVisibleItem, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			updateHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// This cast throws ClassCastException if the adapter does not implement HeaderAdapter.
		this.adapter = (HeaderAdapter) adapter;
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;

		if (headerView != null) {
			// The fading edge is turned off so it does not draw over the pinned header.
			// requestLayout makes onMeasure measure the new header.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public static interface HeaderAdapter {
		int getHeaderState(int i);

		void configureHeader(View header, int position, int alpha);
	}
}
