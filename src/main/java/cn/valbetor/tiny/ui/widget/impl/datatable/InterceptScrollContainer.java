package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holder of a header or row scroll view in the datatable layouts. It keeps touches from the
 * scroll view inside, so they reach the header (HeaderTouchListener) or the list (row taps);
 * the header listener then scrolls the header scroll view, which moves every row.
 */
public class InterceptScrollContainer extends LinearLayout {

	public InterceptScrollContainer(Context context) {
		super(context);
	}

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
