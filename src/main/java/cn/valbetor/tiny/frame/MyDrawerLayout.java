/*
 * A DrawerLayout that remembers the last intercept-disallow request. This lets events with several
 * pointers still reach its own interception while a child has blocked it.
 */
package cn.valbetor.tiny.frame;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyDrawerLayout extends DrawerLayout
{
	/**
	 * Mirrors the last value passed to requestDisallowInterceptTouchEvent, whether it came from a
	 * child or from dispatchTouchEvent.
	 */
	private boolean disallowIntercept = false;

	public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyDrawerLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// with several pointers, let the drawer intercept for the duration of this dispatch
		if (ev.getPointerCount() > 1 && disallowIntercept) {
			requestDisallowInterceptTouchEvent(false);
			boolean handled = super.dispatchTouchEvent(ev);
			// Puts the child's request back in force, which also sets the field to true again, so
			// later events see the same state as before this dispatch.
			requestDisallowInterceptTouchEvent(true);
			return handled;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
