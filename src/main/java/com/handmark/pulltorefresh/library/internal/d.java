/*
 * Flip-style loading layout. c turns by half a turn as the pull state changes and is swapped for d
 * while loading. The constructor builds a forward and a reverse 150 ms rotation, with the
 * direction set by mode. c() plays the forward one. a() plays the reverse only if the forward one
 * is attached. d() and b() clear animations and toggle visibility.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.valbetor.tiny.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class d extends h {
	
	private final Animation rotateAnimation, resetRotateAnimation;

	public d(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.h scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// PULL_FROM_START turns by -180 degrees and every other mode by +180; the reverse
		// animation below goes from that angle back to 0.
		final int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

		rotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(a);
		rotateAnimation.setDuration(150);
		// setFillAfter holds c at the end angle after the 150 ms run, until the reverse animation
		// or clearAnimation replaces it.
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(a);
		resetRotateAnimation.setDuration(150);
		resetRotateAnimation.setFillAfter(true);
	}

	private float getDrawableRotationAngle() {
		float angle = 0f;
		// Fixed drawable angle by mode and direction: PULL_FROM_END gives 90 horizontally and 180
		// otherwise, PULL_FROM_START gives 270 horizontally and 0 otherwise, and any other mode
		// stays at 0.
		switch (e_2) {
			case PULL_FROM_END:
				if (f == PullToRefreshBase.h.HORIZONTAL) {
					angle = 90f;
				} else {
					angle = 180f;
				}
				break;

			case PULL_FROM_START:
				if (f == PullToRefreshBase.h.HORIZONTAL) {
					angle = 270f;
				}
				break;
		}

		return angle;
	}

	@Override
	protected void a() {
		// The reverse runs only when the forward flip is the animation attached to c, so calling
		// a() without an earlier c() leaves c unchanged.
		if (rotateAnimation == c.getAnimation()) {
			c.startAnimation(resetRotateAnimation);
		}
	}

	@Override
	protected void c() {
		c.startAnimation(rotateAnimation);
	}

	@Override
	protected void a(float scaleOfLayout) {
		// NO-OP
	}

	@Override
	protected void d() {
		// Resting state: the reverse of b(), with d removed from layout and c shown again with no
		// rotation.
		c.clearAnimation();
		d.setVisibility(View.GONE);
		c.setVisibility(View.VISIBLE);
	}

	@Override
	protected void b() {
		c.clearAnimation();
		// INVISIBLE keeps c's space in the layout while d is shown in the loading state.
		c.setVisibility(View.INVISIBLE);
		d.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

	@Override
	protected void a(Drawable imageDrawable) {
		// Set Drawable, and read its width/height
		if (null != imageDrawable) {
			final int dHeight = imageDrawable.getIntrinsicHeight();
			final int dWidth = imageDrawable.getIntrinsicWidth();

			/**
			 * Make the ImageView square, with each side the size of the
			 * largest drawable dimension.
			 */
			android.view.ViewGroup.LayoutParams lp = c.getLayoutParams();
			lp.width = lp.height = Math.max(dHeight, dWidth);
			c.requestLayout();

			/**
			 * Apply a matrix to the ImageView that centres the drawable and
			 * rotates it around the centre point.
			 */
			c.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Example: a 40 by 30 drawable gives a 40 by 40 square, a translation of (0, 5), and a
			// rotation about (20, 20).
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
			c.setImageMatrix(matrix);
		}
	}
}
