/*
 * A container view that hands its child boxes to contentView and turns touches into events on its
 * TmlElement, in one of two modes chosen by scaleMode. In normal mode a GestureDetector maps
 * touches to touchesBegan, touchesMove, click, fling, longPress and touchesEnd, each sent with
 * coordinates divided by TinyContext.ratio. In scale mode a ScaleGestureDetector and the same
 * GestureDetector edit a Matrix that dispatchDraw applies to the canvas: pinches change scale
 * within minScale..maxScale, and drags pan within maxOffsetX/maxOffsetY. After each pan the edge
 * flags decide, in onTouchEvent, whether the parent may take over a horizontal drag. Detector and
 * listener setup is posted to the handler as GroupBoxInitTask, so it runs after the constructor
 * returns.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.eclipsesource.v8.V8Object;

public class GroupBox extends CBox{

	/**
	 * Set on a down that some binding claims, and cleared by any scroll or fling, so onSingleTapUp
	 * fires click only for a touch that did not move.
	 */
	protected boolean tapPending= false;
	protected GestureDetector gestureDetector;
	ScaleGestureDetector	scaleDetector	= null;
	
    /**
     * Scale gestures are ignored while this is null.
     */
    ImageElement renderer;
    boolean scaleMode = false;  // 是否处于缩放模式
    int state =0;
    /**
     * 1 from onDown until a scale or the end of the touch, 2 once onScale runs, and 0 after a long
     * press or single tap; onScroll records the drag direction and onTouchEvent releases the
     * parent only while it is 1.
     */
    int touchState = 0;
    
    // 平移和原高宽
    float viewWidth;
    /**
     * Set from the measure spec in onMeasure and used as the visible area for scaling, clamping
     * and edge checks.
     */
    float viewHeight;
    float contentWidth;
    float contentHeight;
    float paddingX;
    float paddingY;
    
    /**
     * How far the matrix translation may go below zero on each axis, recomputed on every scale
     * step; panning keeps translateX in [-maxOffsetX, 0] and translateY in [-maxOffsetY, 0].
     */
    float maxOffsetX;
    float maxOffsetY;
    // 缩放原始进度
    float baseScale = 1.0f;
    // 缩放进度
    float scale= 1.0f;
    float minScale= 1.0f;
    float maxScale = 3.0f;
    /**
     * Applied to the canvas in dispatchDraw while scaleMode is set; changed by onScale and
     * translateWithinBounds.
     */
    Matrix matrix;
    Matrix tempMatrix = new Matrix();
    float[] matrixValues;
    float initialScale = 1.0f;

    /**
     * Cached by readMatrixValues from the matrix's translation entries; read by the clamping and
     * edge code straight after a refresh.
     */
    float translateX;
    float translateY; 
    /**
     * Horizontal distance of the latest scaled-mode scroll step; onTouchEvent lets the parent
     * intercept only when it exceeds 10 px.
     */
    float scrollDeltaX;
    
    PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
    PointF tempPoint = new PointF();
    PointF origin = new PointF(0,0);
    
    /**
     * Set by updateEdgeFlags, each with a 10 px tolerance, and read by onTouchEvent to decide
     * whether a horizontal drag goes to the parent.
     */
    public boolean atLeftEdge = false;
    public boolean atTopEdge = false;
    public boolean atRightEdge = false;
    public boolean atBottomEdge = false;

	public GroupBox(Context ctx, TmlElement element) {
		super(ctx, element);
        // Setup is posted rather than run inline, so the detectors may still be null while the
        // first events arrive.
        handler.post(new GroupBoxInitTask(this, ctx, element));
	}
	
    /**
     * Changes the matrix scale in small steps, then pulls the translation back into bounds when it
     * shrinks.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (renderer != null) {
				float scaleFactor = 0.0f;
				touchState= 2;

				// Each event's factor is limited to 0.95..1.05, so a fast pinch reported as 1.2
				// grows by only 5% in that event.
				TinyLog.d("GroupBox", "onScale " + detector.getScaleFactor());
				// 限制缩放级别
				scaleFactor = (float) Math.min(Math.max(0.95f, detector.getScaleFactor()), 1.05);

				float tempScale = scale;
				scale = scale * scaleFactor;

				// Past a limit, scale is pinned and the factor is recomputed so the matrix lands
				// exactly on it: from scale 2.9 a factor of 1.05 gives 3.045, so scale becomes 3
				// and the factor 3/2.9, about 1.034.
				if (scale > maxScale) {
					scale = maxScale;
					scaleFactor = maxScale / tempScale;
				} else if (scale < minScale) {
					scale = minScale;
					scaleFactor = minScale / tempScale;
				}
				// With viewWidth 400, scale 2 and no padding, the content is 800 wide, so it may
				// shift left by up to 400.
				maxOffsetX = viewWidth  * scale  - viewWidth - paddingX*2*scale;
				maxOffsetY = viewHeight * scale  - viewHeight- paddingY*2*scale;
									
				// With contentWidth equal to viewWidth as set in onMeasure, this holds only at
				// scale 1 or below; the content then scales around the view centre instead of the
				// pinch focus.
				if (contentWidth*scale <= viewWidth || contentHeight*scale <= viewHeight) {
					matrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
					
					// 如果是在缩小，则要检测是否越过边界
					if (scaleFactor < 1.0f) {
						matrix.getValues(matrixValues);
						float x = matrixValues[2];
						float y = matrixValues[5];

						if (scaleFactor < 1.0f) {

							// When the scaled content is narrower than the view only the vertical
							// offset is pulled back into range, otherwise only the horizontal one.
							if ( Math.round(contentWidth * scale) < viewWidth) {
								// 如果图片宽度小于平面的宽度
								if (y < -maxOffsetY) {
									matrix.postTranslate(0, -(y + maxOffsetY));
								} else if (y > 0) {
									matrix.postTranslate(0, -y);
								}
							} else  {
								if (x < -maxOffsetX) {
									matrix.postTranslate(-(x + maxOffsetX), 0);
								} else if (x > 0) {
									matrix.postTranslate(-x, 0);
								}
							}
						}
					}
				} else {  // 当图片边缘任意一边没有达到边界点
					// Zooming about the pinch focus can leave a gap at an edge when shrinking, so
					// both axes are clamped below: x below -maxOffsetX is moved up to it and x
					// above 0 is moved back to 0.
					matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

					matrix.getValues(matrixValues);
					float x = matrixValues[2];
					float y = matrixValues[5];
					// 说明图片在往小的缩放
					if (scaleFactor < 1.0f) {
						if (x < -maxOffsetX) {
							matrix.postTranslate(-(x + maxOffsetX), 0);
						} else if (x > 0) {
							matrix.postTranslate(-x, 0);
						}
						
						if (y < -maxOffsetY) {
							matrix.postTranslate(0, -(y + maxOffsetY));
						} else if (y > 0) {
							matrix.postTranslate(0, -y);
						}
					}
				}
				// Redraws so that dispatchDraw applies the updated matrix.
				invalidate();
				
				return true;
			}
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
    }

    // Recomputes which edges of the content are reached by the current translation.
    private void updateEdgeFlags() {
    	// Refreshes translateX/translateY first, since the flags are computed from the matrix's
    	// current translation.
    	readMatrixValues();
    	
    	float width = Math.round(contentWidth * scale);
    	float height = Math.round(contentHeight * scale);
    	
    	atBottomEdge = false;
    	atTopEdge = false;
    	atRightEdge = false;
    	atLeftEdge = false;
    	
    	// Left edge counts as reached within 10 px: translateX of -8 still sets it.
    	if(-translateX<10){
    		atLeftEdge = true;
    	}
    	
    	// Right edge is reached either when wide content ends less than 10 px past the view's
    	// right side, or when narrow content already fits inside the view.
    	if (width >= viewWidth && (translateX + width) - viewWidth < 10 || 
    			width <= viewWidth && width + (-translateX) <= viewWidth) {
    		atRightEdge = true;
    	}
    	
    	
    	if(-translateY<10){
    		atTopEdge = true;
    	}
    	
    	// Bottom edge when the visible bottom, -translateY + viewHeight, is within 10 px of the
    	// scaled height: height 800, viewHeight 400 and translateY -400 give 0.
    	if(Math.abs((-translateY + viewHeight) - height )<10){
    		atBottomEdge = true;
    	}
    	TinyLog.d("GroupBox", "checkSiding " + atLeftEdge + " " + atRightEdge);
    }
    
    
    /**
     * Pans by dx, dy in screen pixels, trimming each step so the translation stays in its allowed
     * range, then updates the edge flags.
     */
    private void translateWithinBounds(float dx, float dy){
    	float width = Math.round(contentWidth * scale);
    	float height = Math.round(contentHeight * scale);
    	
    	// x,y is in screen coordinates
    	readMatrixValues();
    	
    	// Content narrower than the view moves only vertically; a step that would cross 0 or
    	// -maxOffsetY is cut to land on it: translateY -10 with dy 30 becomes dy 10.
    	if (width < viewWidth) {
    		if(translateY +dy >0){
    			dy = -translateY;
    			dx =0;
    		}else if(translateY +dy <-maxOffsetY){
    			dy = -(translateY+maxOffsetY);
    			dx =0;
    		}else{
    			dx = 0;
    		}
    	} else if (height < viewHeight) {
    			
    		// Content shorter than the view moves only horizontally, with the same cut at 0 and
    		// -maxOffsetX.
    		if(translateX +dx >0){
    			dx = -translateX;
    			dy = 0;
    		}else if(translateX+dx<-maxOffsetX){
    			dx = -(translateX+maxOffsetX);
    			dy = 0;
    		}else{
    			dy = 0;
    		}
    	}else {
    		// Content larger than the view on both axes is clamped on each axis independently.
    		if(translateX +dx >0){
    			dx = -translateX;
    		}else if(translateX+dx<-maxOffsetX){
    			dx = -(translateX+maxOffsetX);
    		}
    		
    		if(translateY +dy >0){
    			dy = -translateY;
    		}else if(translateY+dy<-maxOffsetY){
    			dy = -(translateY+maxOffsetY);
    		}
    	}
    	
    	matrix.postTranslate(dx, dy);
    	
    	// Done after the move so onTouchEvent sees flags for the new position.
    	updateEdgeFlags();
	}

    /**
     * Entries 2 and 5 of the Android Matrix value array are the x and y translation.
     */
    private void readMatrixValues() {
    	matrix.getValues(matrixValues);
    	translateX = matrixValues[2];
    	translateY = matrixValues[5];
    }

	/**
	 * Turns gestures into element events, and in scale mode turns scrolls into pans.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			boolean consumed = false;
			// Marks a fresh touch so onScroll records this drag's direction.
			touchState = 1;
			TinyLog.i("GroupBox", "group onDown " + element.getAttribute("class"));
			// touchesBegan is sent on every down, whatever events the element has bound.
			V8Object event =  new V8Object(element.getContext().getCurDocument().getV8());
			event.add("locationX", e.getX()/TinyContext.ratio);
			event.add("locationY", e.getY()/TinyContext.ratio);
			element.onTouchesBegan(event);
			// onDown's result is what the detector returns for ACTION_DOWN. Returning false makes
			// Android stop sending the rest of the gesture to this view, so it is claimed only
			// when click, touchesMove or fling is bound.
			if(element.isBindedEvent("click")||element.isBindedEvent("touchesMove")||element.isBindedEvent("fling")){
				element.onfocus();				
				tapPending= true;
				
				consumed = true;
			}
			return consumed;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling ends any pending tap, so lifting after it fires no click.
			tapPending = false;
			if (element.isBindedEvent("fling")) {
				if (element != null) {
					element.onfling((int) (e2.getX() - e1.getX()), (int) (e2.getY() - e1.getY()));
				}
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Touch focus and the touch state are ended here even with no longPress binding.
			touchState =0;
			TinyLog.i("GroupBox", "onLongPress " + element.getAttribute("class"));
			if (element.isBindedEvent("longPress")) {
				element.onLongPress();
			}

			element.onblur();
			element.onTouchUp();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
			boolean consumed = false;
			// In scale mode scrolls pan the matrix and always consume the event; element scroll
			// events are not sent.
			if(scaleMode){
				tapPending = false;
				scrollDeltaX = Math.abs(distanceX);
				
				// GestureDetector distances are the previous position minus the current one, so
				// distanceX > 0 is a leftward finger move, recorded as scrollRight.
				if(touchState == 1){
					if(distanceX>0){
						scrollRight = true;
					}else{
						scrollRight = false;
					}
				}
					
				TinyLog.i("GroupBox", "onScroll " + distanceX + "," + distanceY);
				// Negated so the content follows the finger.
				translateWithinBounds(-distanceX,-distanceY);
				invalidate();
				consumed = true;
			}else{
				tapPending = false;
				// Without scale mode, scrolls reach the element only when touchesMove is bound:
				// onscroll gets the step distances and touchesMove gets the current position.
				if (element.isBindedEvent("touchesMove")) {
					if (element != null) {
						element.onscroll((int) distanceX, (int) distanceY, 0, 0);
						V8Object event =  new V8Object(element.getContext().getCurDocument().getV8());
						event.add("locationX", e2.getX()/TinyContext.ratio);
						event.add("locationY", e2.getY()/TinyContext.ratio);
						element.onTouchesMove(event);
					}
					consumed = true;
				}
			}
			return consumed;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean consumed = false;
			touchState = 0;
			TinyLog.i("GroupBox", "onSingleTapUp "  + element.getAttribute("class"));
			element.onblur();
			element.onTouchUp();
            if(element.isBindedEvent("click")){
                // Click fires only if no scroll or fling cleared tapPending since onDown; the tap
                // is still consumed whenever click is bound.
                if (tapPending) {
                    element.onclick(e);
                }
                consumed = true;
            }
			return consumed;
		}
	}

	/**
	 * Direction of the latest scroll step while touchState is 1, read by onTouchEvent to choose
	 * which edge releases the parent.
	 */
	boolean scrollRight= false;

	/**
	 * Children are forwarded to contentView rather than added to this view.
	 */
	@Override
	public void addBox(Box child) {
		contentView.addBox(child);
	}

	@Override
	public void addBox(Box child, int index) {
		contentView.addBox(child, index);
	}

	@Override
	public void removeBox(Box child) {
		contentView.removeBox(child);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The matrix is set on the canvas before children draw, so the whole content is zoomed and
		// panned, and only in scale mode.
		if(scaleMode){
			if (matrix != null) {
				canvas.concat(matrix);
			}
		}
		
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		TinyLog.i("GroupBox", "group " + "class:"+ element.getAttribute("class") +" " + event.getAction());
		// Scale mode feeds both detectors and always claims the event.
		if (scaleMode) {

			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			
			TinyLog.i("GroupBox", "scaleMode goRight:" + scrollRight);
	        // The parent is blocked from intercepting first, then released below only for a
	        // horizontal drag over 10 px that pushes past an edge already reached.
	        getParent().requestDisallowInterceptTouchEvent(true);
	        if(touchState ==1){
	        	if(scrollDeltaX>10){
		        	// Released when the content fits across (both edges), when dragging rightward
		        	// at the left edge, or leftward at the right edge.
		        	if(this.atLeftEdge && atRightEdge){
		        		// 父视图可以响应事件
		        		getParent().requestDisallowInterceptTouchEvent(false);
		        	}else if(this.atLeftEdge && !scrollRight){
		        		// 父视图可以响应事件
		        		getParent().requestDisallowInterceptTouchEvent(false);
		        	}else if(atRightEdge && scrollRight){
		        		// 父视图可以响应事件
		        		getParent().requestDisallowInterceptTouchEvent(false);
		        	}
	        	}
	        }
	        
			result = true;

		} else {

			// The detector's result, mostly onDown's binding check, decides whether later events
			// of the touch come here.
			result = gestureDetector.onTouchEvent(event);
			
			// An unclaimed lift still ends touch focus and reports touchesEnd at the lift point.
			boolean detectedUp = (event.getAction() == MotionEvent.ACTION_UP);
			if(!result && detectedUp){
				TinyLog.i("GroupBox", "group " + "detectedUp " + element.getAttribute("class"));
				element.onblur();
				V8Object eventObject =  new V8Object(element.getContext().getCurDocument().getV8());
				eventObject.add("locationX", event.getX()/TinyContext.ratio);
				eventObject.add("locationY", event.getY()/TinyContext.ratio);
				element.onTouchesEnd(eventObject);
			}
			
			
			// A cancel always ends focus and reports touchesEnd, whether or not the gesture was
			// claimed.
			boolean detectedCancel = (event.getAction() == MotionEvent.ACTION_CANCEL);
			if(detectedCancel){
				TinyLog.i("GroupBox", "group " + "ACTION_CANCEL");
				
				element.onblur();
				V8Object eventObject =  new V8Object(element.getContext().getCurDocument().getV8());
				eventObject.add("locationX", event.getX()/TinyContext.ratio);
				eventObject.add("locationY", event.getY()/TinyContext.ratio);
				element.onTouchesEnd(eventObject);
			}
		}

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Taken from the spec sizes, not from what super measured.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight= MeasureSpec.getSize(heightMeasureSpec);
		
		// Content is treated as exactly view-sized, so scaled size and limits depend only on view
		// size, scale and padding.
		contentWidth = viewWidth;
		contentHeight = viewHeight;
	}
	
}
