/*
 * Draws an on/off toggle directly on the canvas. onSizeChanged derives the track path, knob size,
 * travel distances and shadow gradient from the view size. dispatchDraw then paints the colored
 * track, a scaling white inner layer and the knob on every frame. The state field drives all of
 * this (1 off, 2 focus, 3 blur, 4 on): setState records the previous value in lastState, and
 * knobOffset uses the difference between the two to choose the knob's motion. animProgress and
 * settleProgress fall by 0.1 per frame, and drawing keeps invalidating until both reach zero.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Draws its own track and knob.
 */
public class Switch extends Box {

	// switch states: 1 off, 2 focus, 3 blur, 4 on
	public int state = 1;
	public static boolean enabled = false;

	/**
	 * True once the switch enters state 4 and false once it enters state 1; focus and blur leave
	 * it unchanged. It is the only value saved across instance-state restore.
	 */
	private boolean opened = false;
	private int viewWidth;
	private int viewHeight;
	private float offsetY;
	private float trackWidth;
	private float trackHeight;
	/**
	 * Counts down from 1 to 0 and drives the white inner layer's scale and pivot shift.
	 */
	private float animProgress;  //动画进度
	private float radius;
	private float travel; // 拖动距离
	private float borderWidth; // 圆环宽度
	private float startX; // x起始位置
	private float endX; // x结束位置
	private float nearEndX;
	private float minX;
	private float left, top, right, bottom;
	private float trackTop, trackLeft, trackRight, trackBottom;
	private float scaleFactor;
	private float centerX, centerY;
	/**
	 * Counts down from 1 to 0 and drives the knob's horizontal offset and its stretch.
	 */
	private float settleProgress;//结算进度

	private float knobSize;

	private final Paint paint = new Paint();
	private final Path trackPath = new Path();
	private final Path knobPath = new Path();
	private final RectF rect = new RectF();
	private final AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
	private RadialGradient shadowGradient;
	/**
	 * State before the latest change. knobOffset animates from lastState to state; when
	 * notifyStateChanged sets the two equal, the knob is drawn at rest.
	 */
	private int lastState = state;
	/**
	 * Default listener; setOnStateChangedListener replaces it but refuses null, so this field is
	 * never null.
	 */
	private OnStateChangedListener stateListener = new SwitchToggleListener(
			this);

	public static interface OnStateChangedListener {
		void onFocused(View view);
		void onBlurred(View view);
	}

	public Switch(Context context, TmlElement element) {
		super(context, element);
		// Queued on the inherited handler, so the refresh task runs after construction has
		// returned.
		handler.post(new SwitchRefreshTask(this));
	}

	/**
	 * 内部设置方法
	 * @param target
	 */
	void setState(int target) {
		// opened changes only on reaching 4 or 1. postInvalidate allows the call from a thread
		// other than the UI thread.
		if(!opened && target == 4){
			opened = true;
		}else if(opened && target == 1){
			opened = false;
		}
		lastState = state;
		state = target;
		this.postInvalidate();
	}

	@Override
	public void blur() {
		super.blur();
		setState(3);
		// Reports 0 to the element, where focus() reports 1.
		element.onChange(0);
	}

	/**
	 * Builds a capsule: a left half-circle over the knob square, then a right half-circle shifted
	 * right by travel * progress. Progress 0 gives a circle; with radius 20, progress 1 stretches
	 * it by 4 px. rect's top and bottom are set once in onSizeChanged, and only left and right
	 * change here.
	 */
	private void buildKnobPath(float progress) {
		knobPath.reset();
		rect.left = trackLeft + borderWidth / 2;
		rect.right = trackRight - borderWidth / 2;
		knobPath.arcTo(rect, 90, 180);
		rect.left = trackLeft + travel * progress + borderWidth / 2;
		rect.right = trackRight + travel * progress - borderWidth / 2;
		knobPath.arcTo(rect, 270, 180);
		knobPath.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 切换动画
		final boolean open = state == 4 || state == 3;
		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(open?0xFF4BD763:0xFFE3E3E3);
		canvas.drawPath(trackPath, paint);

		// Render
		animProgress -= 0.1f;
		if (animProgress < 0)
			animProgress = 0;
		settleProgress -= 0.1f;
		if (settleProgress < 0)
			settleProgress = 0;

		float animFraction = interpolator.getInterpolation(animProgress);
		float setltleFraction = interpolator.getInterpolation(settleProgress);

		// When open, the white layer shrinks from full size to nothing and exposes the colored
		// track; when closed, it grows back to scaleFactor and leaves a border of track visible.
		float trackScale = open ? animFraction : 1 - animFraction;
		trackScale = trackScale * scaleFactor;

		// The scale pivot moves from the center toward the knob's resting end as the animation
		// proceeds.
		float tx = open ? 1 - animFraction : animFraction;
		tx = tx * (endX + radius - centerX);

		// 背景
		canvas.save();
		canvas.scale(trackScale, trackScale, centerX + tx, centerY);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(trackPath, paint);
		canvas.restore();

		// knob 滑块背景
		canvas.save();
		canvas.translate(knobOffset(setltleFraction), offsetY);
		// In focus and blur the stretch grows from 0 to 1 as settleFraction falls, so the knob
		// ends stretched. In on and off it shrinks back to a circle.
		boolean reversed = state == 3 || state == 2;

		float toAngleFlag = reversed ? 1 - setltleFraction : setltleFraction;

		buildKnobPath(toAngleFlag); // 绘制滑块阴影
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(knobPath, paint);

		// knob 圆圈
		paint.setShader(null);
		// Moves back up by offsetY, so the white knob sits at the track's top while the shadow
		// drawn before stays offsetY lower.
		canvas.translate(0, -offsetY);
		canvas.scale(0.98f, 0.98f, knobSize / 2, knobSize / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(knobPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth * 0.5f);
		paint.setColor(open ? 0xFF4ADA60 : 0xFFBFBFBF);
		canvas.drawPath(knobPath, paint);
		canvas.restore();
		// Clears the shader and stroke settings so the next frame starts from default paint.
		paint.reset();
		// Self-invalidation is what advances both countdowns, since they only change inside this
		// method.
		if (animProgress > 0 || settleProgress > 0) {
			invalidate();
		}
	}

	@Override
	public void focus() {
		super.focus();
		setState(2);
		element.onChange(1);
	}

	/**
	 * Left empty, so any child views are never positioned.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 50 by 30 dp scaled by TinyContext.ratio; the parent's measure specs are ignored.
		setMeasuredDimension((int) toPx(50), (int) toPx(30));
	}

	/**
	 * 内部类，状态保存
	 *
	 */
	static final class SavedState extends BaseSavedState {

		private boolean opened;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Reads the single int that writeToParcel writes after the super state; the two must
			// keep the same order.
			opened = in.readInt() == 1;
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(opened ? 1 : 0);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the parcelable came from this class's onSaveInstanceState.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.opened = savedState.opened;
		// Only on or off is restored; a saved focus or blur state comes back as on or off
		// according to opened.
		this.state = opened ? 4 : 1;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.opened = opened;
		return savedState;
	}

	/**
	 * Example for 100x60: bottom 54.6, trackRadius 27.3, radius 25.935, travel 5.187, borderWidth
	 * 2.73, knobSize 54.6, endX 45.4, nearEndX 40.213, offsetY 5.4, scaleFactor 0.95. Every later
	 * draw depends on these values, so nothing is drawn correctly before the first size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		top=0;
		left=0;
		right=viewWidth;
		bottom=viewHeight*0.91f;
		trackWidth = right - left;
		trackHeight = bottom - top;
		centerX = (right + left) / 2f;
		centerY = (bottom + top) / 2f;
		offsetY = (viewHeight  -  bottom);
		trackTop = 0;
		trackLeft = 0;
		trackBottom = trackRight = bottom;
		knobSize = trackRight - trackLeft;
		float trackRadius = (bottom - top) / 2f;
		radius = trackRadius * 0.95f;
		travel = radius * 0.2f;
		borderWidth = 2 * (trackRadius - radius);
		endX = trackWidth - knobSize;
		nearEndX = endX - travel;
		minX = 0;
		startX = 0;
		scaleFactor = 1f - borderWidth / trackHeight;

		// init path
		RectF rectF = new RectF(left, top, bottom, bottom);
		trackPath.arcTo(rectF, 90, 180);
		rectF.left = right - bottom;
		rectF.right = right;
		trackPath.arcTo(rectF, 270, 180);
		trackPath.close();
		rect.left = trackLeft;
		rect.right = trackRight;
		rect.top = trackTop + borderWidth / 2;
		rect.bottom = trackBottom - borderWidth / 2;

		// Radial shadow from black at the knob center to transparent at its edge; the paint's
		// alpha and shader combine with it in dispatchDraw.
		shadowGradient = new RadialGradient(knobSize / 2, knobSize / 2, knobSize
				/ 2, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch is handled only in the on or off state, and only while at least one of the two
		// countdowns is zero.
		if ((state == 4 || state == 1) && animProgress* settleProgress == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on down keeps the gesture, so the up event arrives here.
				element.onclick(event);
				return true;
			case MotionEvent.ACTION_UP:
				if(state == 1){
					// Writes the opposite value (1 when off, 0 when on) to the element. state
					// itself is not changed here.
					element.setAttribute("value", "1");
				}else if(state == 4){
					element.setAttribute("value", "0");
				}
				notifyStateChanged();
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sets lastState equal to state, so the knob is drawn at rest. The listener is told only in
	 * focus or blur; for on and off it only restarts the settle countdown and redraws.
	 */
	public void notifyStateChanged() {
		settleProgress = 1f;
		lastState = state;
		if (state == 2) {
			stateListener.onFocused(this);
		}else if(state == 3){
			stateListener.onBlurred(this);
		}
		invalidate();
	}

	/**
	 * 内部切换处理，处理状态
	 *
	 * @param target
	 */
	private synchronized void transition(int target) {
		if (target != 4 && target != 1) {
			return;
		}
		if ((target == 4 && lastState == 1)
				|| (target == 1 && lastState == 4)) {
			animProgress = 1f;
		} else if ((target == 4 && lastState == 2)
				|| (target == 1 && lastState == 3)) {
			animProgress = 1f;
		}
		settleProgress = 1f;
		setState(target);
	}

	public float toPx(float dp) {
		// Converts density-independent units to pixels with the global ratio; 50 dp at ratio 2
		// gives 100.
		return TinyContext.ratio * dp;
	}

	/**
	 * Knob x for the move from lastState to state: fraction 1 gives the start point and 0 the end
	 * point. Example off to on (move 3) with endX 45.4: fraction 1 gives 0, 0.5 gives 22.7 and 0
	 * gives 45.4. Differences not listed give 0.
	 */
	private float knobOffset(float fraction) {
		float x = 0;
		int move = state - lastState;
		switch (move) {
		case 0: // no move: an on switch keeps its knob at the end
			if (state == 4) {
				x = endX;
			}
			break;
		case 1:
			if (state == 2) { // off to focus
				x = (startX - minX) * fraction;
				x = startX - x;
			}else if(state == 4){    // blur to on
				x = (endX - nearEndX) * fraction;
				x = endX - x;
			}
			break;
		case 2:
			if (state == 4) {  // focus to on
				x = (endX - startX) * fraction;
				x = endX - x;
			}else if(state == 3){
				x = (nearEndX - minX) * fraction;
				x = nearEndX - x;
			}
			break;
		case 3: // off to on
			x = (endX - minX) * fraction;
			x = endX - x;
			break;
		case -1:
			if (state == 3) { // on to blur
				x = (endX - nearEndX) * fraction;
				x = nearEndX + x;
			}else if(state == 1){    // focus to off
				x = ((startX - minX) * fraction);
				x = minX + x;
			}
			break;
		case -2:
			if (state == 1) {  // blur to off
				x = ((nearEndX - minX) * fraction);
				x = minX + x;
			}else if(state == 2){  // on to focus
				x = (endX - startX) * fraction;
				x = startX + x;
			}
			break;
		case -3: // on to off
			x = ((endX - minX) * fraction);
			x = minX + x;
			break;
		}
		return x - minX;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		// Null is rejected, so stateListener stays non-null.
		if (listener == null) {
			throw new IllegalArgumentException("empty listener");
		}
		stateListener = listener;
	}

	/**
	 * Jumps straight to on or off without restarting either countdown.
	 */
	public void setOpened(boolean bOpen) {
		setState(bOpen ? 4 : 1);
	}


}
