/*
 * A vertical scroll view that handles touches only when its content fills it or its element has a
 * "scroll" event bound, and that adds a rubber-band overscroll. When the content is at the top and
 * the finger drags down, or at the bottom and drags up, the drag distance is scaled to an offset
 * capped at maxOverScroll. That offset is stored in contentTranslateY and applied by shifting the
 * canvas in dispatchDraw. On release or cancel, resetOverScroll animates the offset back to zero.
 * The drag logic runs in both onInterceptTouchEvent and onTouchEvent, and the fields downX/downY,
 * dragStartY, pulling and overScrollOffset carry the gesture state between those calls. The
 * listener is given the height, scroll offset, range and the negated overscroll.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ScrollView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class NestableScrollView extends ScrollView {

	private float downX;
	private float downY;
	//最大越界距离，尺寸变化时取高度的一半
    private int maxOverScroll = 700;  
      
  //下拉距离  
    private float dragDistance = 0;  
  //已开始下拉的高度  
    private float dragStartY = -1;
    //越界距离
    private int overScrollOffset = 0;
    protected ScrollListener scrollListener;
    /**
     * Set to true on the first overscrolling move of a gesture and cleared on release, so the
     * spring-back animation starts once per gesture.
     */
    private boolean pulling = false;   
    
    /**
     * Vertical shift in pixels that dispatchDraw applies on every draw; during a drag it is set
     * from overScrollOffset.
     */
    int contentTranslateY = 0; 
	private TmlElement element;
	 
	public NestableScrollView(Context context,TmlElement e){
		super(context);
		element = e;
	}
	
	//越界后动画回弹
	private void resetOverScroll() {   
		// Animates from the current offset down to 0 over 250 ms with an ease-in-out curve; both
		// listener objects are handed this view.
		ValueAnimator animator = ValueAnimator.ofInt(overScrollOffset,0);  
		animator.setInterpolator(new AccelerateDecelerateInterpolator());  
		animator.addListener(new ScrollAnimatorListener(this));  
		animator.addUpdateListener(new ScrollAnimatorUpdateListener(this));  
		animator.setDuration(250).start();
	}
	
    private int getOverScrollHeight() {
        // The sign is flipped for the listener, so a downward pull with offset 120 is reported as
        // -120.
        return 0 - overScrollOffset;
    }
	@Override 
	protected void dispatchDraw(Canvas canvas) { 
		// Translating before super.dispatchDraw moves every child by the offset without changing
		// the scroll position or the layout.
		canvas.translate(0,contentTranslateY); 
		super.dispatchDraw(canvas); 
	} 
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Unlike the horizontal view, this check also passes when the content height exactly
		// equals the view height.
		if (getHeight() <= computeVerticalScrollRange() || element.isBindedEvent("scroll")) {
			if (getHeight() <= computeVerticalScrollRange() && element.isBindedEvent("scroll")) {
				if (scrollListener != null) {
					scrollListener.onScrollChanged(this,getHeight(), getScrollY(), computeVerticalScrollRange(),getOverScrollHeight());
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
			// This block runs only when the content is no taller than the view and a "scroll"
			// event is bound, so a view that cannot scroll still shows the pull effect.
			if (getHeight() >= computeVerticalScrollRange() && element.isBindedEvent("scroll")) {
				switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (getHeight() >= computeVerticalScrollRange()
							&& !element.isBindedEvent("scroll")) {
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					} else {
						float xDistance = ev.getX() - downX;
						float yDistance = ev.getY() - downY;
						if(scrollListener!=null){
							scrollListener.onScrollChanged(this,getHeight(), getScrollY(), computeVerticalScrollRange(),getOverScrollHeight());
						}
						if (getScrollY() <= 0) {
							// dragStartY is fixed at the first overscrolling move, so the offset
							// starts from zero instead of jumping by the distance already
							// travelled from the down point.
							if (yDistance>0) {
								if (dragStartY == -1) { 
									dragStartY = ev.getY(); 
								} 
								if(!pulling){  
									pulling=true;  
								}
								// ok we have a real pull down
								dragDistance = ev.getY() - dragStartY;
								// Example: with a height of 1400, onSizeChanged sets maxOverScroll
								// to 700, and a 280 px drag gives (280 / 1400) * 700 = 140, which
								// is half the finger travel.
								overScrollOffset = (int) ((dragDistance / getHeight()) * maxOverScroll);  
			                    if(overScrollOffset > maxOverScroll){  
			                    	overScrollOffset = maxOverScroll;
			                    }
			                    contentTranslateY = overScrollOffset;
			                    invalidate();
							}
						} else if (getScrollY() + getHeight() >= computeVerticalScrollRange()
								&& yDistance<0) {
							if (dragStartY == -1) { 
								dragStartY = ev.getY(); 
							} 
							if(!pulling){  
								pulling=true;  
							}
							dragDistance = ev.getY() - dragStartY;
							//用户上滑的距离占总高度的百分比*最大上滑距离
							overScrollOffset = (int) ((dragDistance / getHeight()) * maxOverScroll);
							// For an upward drag, dragDistance is negative, so the offset and the
							// translation are negative and move the content up.
							if(overScrollOffset > maxOverScroll){  
								overScrollOffset = maxOverScroll;
							}
							contentTranslateY = overScrollOffset;
							invalidate();  
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// finger leave the screen
					dragDistance = 0;  
					// Release or cancel clears the drag anchor and, if an overscroll was in
					// progress, springs it back.
					dragStartY = -1;  
					if(pulling){  
					    resetOverScroll();  
		                pulling = false;  
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
			}
	
			return super.onInterceptTouchEvent(ev);
		} else
			return false;
	}
 
    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
        super.onSizeChanged(w, h, oldw, oldh); 
        // Replaces the initial 700 with half the new height, so the pull strength scales with the
        // view size.
        maxOverScroll = h/2; 
    } 
 
    @Override 
    public boolean onTouchEvent(MotionEvent ev) { 
        int action = ev.getActionMasked(); 
        boolean result = false; 
        switch (action) {  
 
            case MotionEvent.ACTION_DOWN: 
            	// This check uses a strict <, so content exactly as tall as the view, with no
            	// "scroll" binding, refuses the gesture at its start.
            	if (getHeight() < computeVerticalScrollRange() || element.isBindedEvent("scroll")) {
            	} else{
    				return false;}
                break; 
            case MotionEvent.ACTION_MOVE: 
				if (getHeight() >= computeVerticalScrollRange()
						&& !element.isBindedEvent("scroll")) {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;}
				else {
					// Distances are measured from downX and downY, which onInterceptTouchEvent
					// records.
					float xDistance = ev.getX() - downX;
					float yDistance = ev.getY() - downY;
					if (scrollListener != null) {
						scrollListener.onScrollChanged(this,getHeight(), getScrollY(),
								computeVerticalScrollRange(),getOverScrollHeight());
					}
					if (getScrollY() <= 0) {
						if (yDistance>0) {
							if (dragStartY == -1) { 
								dragStartY = ev.getY(); 
							} 
							if(!pulling){  
								pulling=true;  
							}
							// ok we have a real pull down
							dragDistance = ev.getY() - dragStartY;
							overScrollOffset = (int) ((dragDistance / getHeight()) * maxOverScroll);  
		                    if(overScrollOffset > maxOverScroll){  
		                    	overScrollOffset = maxOverScroll;
		                    }
		                    contentTranslateY = overScrollOffset;
		                    invalidate();  
						}
					} else if (getScrollY() + getHeight() >= computeVerticalScrollRange()
							&& yDistance<0) {
						if (dragStartY == -1) { 
							dragStartY = ev.getY(); 
						} 
						if(!pulling){  
							pulling=true;  
						}
						dragDistance = ev.getY() - dragStartY;
						//用户上滑的距离占总高度的百分比*最大上滑距离
						overScrollOffset = (int) ((dragDistance / getHeight()) * maxOverScroll);
						if(overScrollOffset > maxOverScroll){  
							overScrollOffset = maxOverScroll;
						}
						contentTranslateY = overScrollOffset;
						invalidate();  
					}
					
				}
                break; 
						
            case MotionEvent.ACTION_UP: 
                // finger leave the screen 
                dragDistance = 0; 
                dragStartY = -1; 
                if(pulling){  
                    // 开始回弹到原来位置的动画  
                    resetOverScroll();  
                    pulling = false;  
                }
                // resetOverScroll has already captured the old offset as its start value, so
                // zeroing it here lets the listener call below report 0 while the animation runs.
                overScrollOffset = 0;
                // With a listener set, the case falls through into ACTION_POINTER_UP, which only
                // breaks.
                if (scrollListener != null) {
					scrollListener.onScrollChanged(this,getHeight(), getScrollY(),
							computeVerticalScrollRange(),getOverScrollHeight());
				}else{
		            break;
				}
            case MotionEvent.ACTION_POINTER_UP: 
 
                break; 
            case MotionEvent.ACTION_CANCEL: 
                dragDistance = 0;
                dragStartY = -1;
                if(pulling){
                    resetOverScroll();
                    pulling = false;
                }
 
                break; 
        } 
        // Every action that is not returned early above also goes to ScrollView's own scrolling.
        result = super.onTouchEvent(ev);  
        return result; 
    } 
	public void setOnScrollListener(ScrollListener listener){
		scrollListener = listener;
	}

}
