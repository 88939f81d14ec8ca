/*
 * Draws a loading indicator: the view first scales up from its centre over 250 ms, and when that
 * animation ends a flag lets each dispatchDraw pass add a yellow arc over a white ring. Every draw
 * pass advances the arc's angles and calls invalidate again, so drawing drives itself frame by
 * frame. Once the sweep passes a half turn, a centre drawable is drawn and grown each frame up to
 * a cap. Past a full turn, the angles and drawable size reset and the cycle repeats. All sizes are
 * recomputed from the measured width and height on each draw.
 */
package cn.valbetor.embed.teloadingview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

public class loadingViewEmbed extends Embed {
	public Paint circle;
	public Paint arc1paint;
	public Paint paint2;
	public Paint paint3;
	public Canvas canvas;
	public float width,height;
	public float strokeWidth = 20;
	public float startAngle = -90;
	/**
	 * Per frame the start angle moves by this and the sweep (endDegree) by twice this, so the
	 * arc's leading edge moves 6 degrees a frame while its tail moves 2.
	 */
	public float angleOffset = 2;
	public loadingViewEmbed(Context context,TmlElement element) {
		super(context,element);
		// Field initializers run after super() but before this line, so scaleAnimation2 is already
		// built here.
		scaleAnimation2.setDuration(250);
		scaleAnimation2.setFillAfter(true);
		scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 缩放动画结束后开始绘制进度弧
				animationOver = true;
				invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Until this animation ends, animationOver stays false and dispatchDraw draws only the
		// ring.
		this.startAnimation(scaleAnimation2);
		this.invalidate();
	}
	public Paint setPaint(String color, float width){
		Paint paint=new Paint(); 
		paint.setAntiAlias(true); 
		paint.setColor(Color.parseColor(color));  
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE); //空心效果
		return paint;
	}
	float endDegree ;
	private float defaultCommonDrawableWidth ;
	private boolean animationOver;
	ObjectAnimator oa;
	ScaleAnimation scaleAnimation;
	Drawable mCompleteDrawable=getResources().getDrawable(R.drawable.loading);
	
	ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1.0f, 0, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Uses the width recorded by the latest dispatchDraw, which is 0 before any draw, so the
		// drawable then grows from 0.
		defaultCommonDrawableWidth =(int)(width*0.5);
	}
	
	public void setPic(Canvas canvas) {
		// Bounds are 34% of each side, centred by the translate: width 200 gives a 68 px drawable
		// shifted by 66 px.
		mCompleteDrawable.setBounds(0,0,(int)(width*0.34),(int)(height*0.34));  
		canvas.translate((float) (width/2 - width*0.34/2),(float) (height/2 - height*0.34/2));
		mCompleteDrawable.draw(canvas);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		width = this.getMeasuredWidth();  
		height = this.getMeasuredHeight();
		// Stroke is 4% of the width, e.g. 8 px at width 200.
		strokeWidth = (float) (0.04*width);
		circle = setPaint("#ffffff", strokeWidth);
		arc1paint = setPaint("#FFD800", strokeWidth);
		paint2 = setPaint("#FFFFFF", 0);
		this.canvas = canvas;
		// Radius is inset by one stroke so the ring fits vertically: height 200 and stroke 8 give
		// 92.
		float radiwCricle=height/2-strokeWidth;
		canvas.drawCircle(width/2, height/2, radiwCricle, circle);	// 绘制圆环		
		if(animationOver){
			Path arc1Path=new Path();
			// Same circle as the ring, centred horizontally and spanning from one stroke below the
			// top to one stroke above the bottom.
			RectF rectF = new RectF(width/2 -radiwCricle,strokeWidth,width/2+radiwCricle,height-strokeWidth);
			startAngle += angleOffset; 
			endDegree += angleOffset*2;
			arc1Path.addArc(rectF,startAngle, endDegree);
			canvas.drawPath(arc1Path,arc1paint);
			// After k frames, startAngle is -90+2k and endDegree is 4k, so this value is 88+2k:
			// the arc-only phase lasts while k<46 and the drawable phase while k<136.
			if(endDegree-startAngle-angleOffset<180){
				invalidate();
			}else if((endDegree-startAngle)-angleOffset<360){
				// 中间的图片逐渐放大到最大尺寸
				if(defaultCommonDrawableWidth < width*0.4*1.3){
					mCompleteDrawable=getResources().getDrawable(R.drawable.loading);
					// Grows by 3 px a frame, never beyond the view width.
					defaultCommonDrawableWidth = (int) Math.min(defaultCommonDrawableWidth+3, width);
					mCompleteDrawable.setBounds(0,0,(int)defaultCommonDrawableWidth,(int)defaultCommonDrawableWidth);  
					canvas.translate((float) (this.getMeasuredWidth()/2 - defaultCommonDrawableWidth/2),(float) (this.getMeasuredHeight()/2 - defaultCommonDrawableWidth/2));
					mCompleteDrawable.draw(canvas);
				}else{
					mCompleteDrawable=getResources().getDrawable(R.drawable.loading);
					// Pins the size at 52% of the width, e.g. 104 px at width 200.
					defaultCommonDrawableWidth = (float) (width*0.4*1.3);
					mCompleteDrawable.setBounds(0,0,(int)defaultCommonDrawableWidth,(int)defaultCommonDrawableWidth);  
					canvas.translate((float) (this.getMeasuredWidth()/2 - defaultCommonDrawableWidth/2),(float) (this.getMeasuredHeight()/2 - defaultCommonDrawableWidth/2));
					mCompleteDrawable.draw(canvas);
				}
				invalidate();
			}else{
				// 重置动画状态，重新开始
				startAngle = -90;
				endDegree = 0;
				defaultCommonDrawableWidth = 0;
				invalidate();
			}
		}
	
	
	}
}
