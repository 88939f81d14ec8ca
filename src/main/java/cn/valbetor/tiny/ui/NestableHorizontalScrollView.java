/*
 * A horizontal scroll view that takes part in touch handling only when its content is wider than
 * itself or its element has a "scroll" event bound. Otherwise both the intercept and the touch
 * handler return false, so the touches go elsewhere. onInterceptTouchEvent records the down
 * position in downX and downY, and onTouchEvent measures each move from that point. When a move is
 * more vertical than horizontal, or the content is already at its left or right edge and the
 * finger pulls further that way, the view releases its parent with
 * requestDisallowInterceptTouchEvent(false) and returns false, so an enclosing scroller can take
 * the gesture.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class NestableHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Position of the last ACTION_DOWN seen in onInterceptTouchEvent; onTouchEvent reads it to get
	 * move distances.
	 */
	private float downX;
	private float downY;
	protected ScrollListener scrollListener;
	private TmlElement element;
	
	public NestableHorizontalScrollView(Context context,TmlElement e){
		super(context);
		element = e;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The content is wider than the view when getWidth() is below the scroll range; with
		// neither that nor a bound "scroll" event, false is returned and children keep every
		// touch.
		if (getWidth() < computeHorizontalScrollRange() || element.isBindedEvent("scroll")) {
			TinyLog.i("NestableHorizontalScrollView", "intercept");
			if (getWidth() >= computeHorizontalScrollRange() && element.isBindedEvent("scroll")) {
				if (scrollListener != null) {
				}
			}

			switch (ev.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
				// record the first touch.
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			return super.onInterceptTouchEvent(ev);
		} else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean result = false;
		TinyLog.i("NestableHorizontalScrollView", "onTouchEvent " + action);
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// This is the intercept condition inverted: a view that cannot scroll and has no
			// "scroll" binding refuses the gesture from its first event.
			if (getWidth() >= computeHorizontalScrollRange()
					&& !element.isBindedEvent("scroll")){
				return false;
			}
			else
				break;
		case MotionEvent.ACTION_MOVE:
			if (getWidth() >= computeHorizontalScrollRange()) {
				return false;
			}else{
				// Example: a down at (100, 50) and a move at (40, 70) give xDistance -60 and
				// yDistance 20, so the gesture counts as horizontal.
				float xDistance = ev.getX() - downX;
				float yDistance = ev.getY() - downY;
	
				if (Math.abs(xDistance) < Math.abs(yDistance)) {
					// allow the parent to intercept touches.
					getParent()
							.requestDisallowInterceptTouchEvent(false);
					return false;
				}else{
					if(scrollListener!=null){
						// Passes the visible width, the scroll offset and the content width, with
						// 0 in the overscroll position.
						scrollListener.onScrollChanged(this,getWidth(), getScrollX(), computeHorizontalScrollRange(),0);
					}
					// At the left edge a rightward drag (xDistance >= 0) cannot scroll further, so
					// the gesture is handed to the parent; the branch below does the same for a
					// leftward drag at the right edge.
					if (getScrollX() <=0) {
						if (xDistance>=0) {
							// allow the parent to intercept touches.
							getParent()
									.requestDisallowInterceptTouchEvent(false);
							return false;
						}
					} else if (getScrollX() + getWidth() >= computeHorizontalScrollRange()
							&& xDistance<=0) {
						// allow the parent to intercept touches.
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getWidth() >= computeHorizontalScrollRange()
					&& !element.isBindedEvent("scroll"))
				return false;
			else
				break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		// Moves that pass the checks above are scrolled by HorizontalScrollView itself.
		result = super.onTouchEvent(ev);
		TinyLog.i("NestableHorizontalScrollView", "onTouchEvent result " + result);
		return result;
	}
	public void setOnScrollListener(ScrollListener listener){
		scrollListener = listener;
	}

}
