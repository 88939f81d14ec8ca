/*
 * Touch listener that passes every event the pager widget receives on to its view pager and
 * returns the pager's result.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
	final PagerInitializer initializer;

	TouchForwarder(PagerInitializer initializer) {
		this.initializer = initializer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return initializer.widget.viewPager.dispatchTouchEvent(event);
	}
}
