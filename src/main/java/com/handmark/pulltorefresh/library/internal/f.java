/*
 * Small overlay that shows an arrow and slides in and out from the edge that matches the pull
 * mode. Its own visibility follows two slide animations through the AnimationListener callbacks.
 * The arrow inside turns half a turn and back with two rotation animations. a() reports whether
 * the overlay is shown or is sliding in; c() shows it and b() hides it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valbetor.tiny.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class f extends FrameLayout implements Animation.AnimationListener {

	private ImageView arrowImage;

	private Animation showAnimation, hideAnimation;

	private final Animation rotateUpAnimation;

	private final Animation rotateDownAnimation;

	public f(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		arrowImage = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
		arrowImage.setImageDrawable(arrowD);
		arrowImage.setPadding(0, 0, 0, 0);
		addView(arrowImage);

		int inAnim, outAnim;
		// PULL_FROM_END uses the bottom slide animations and background and flips the arrow;
		// PULL_FROM_START and any other mode use the top ones and leave the arrow as drawn.
		switch (mode) {
			case PULL_FROM_END:
				inAnim = R.anim.slide_in_from_bottom;
				outAnim = R.anim.slide_out_to_bottom;

				setBackgroundResource(R.drawable.indicator_bg_bottom);

				// Rotate the arrow so that it points the other way
				arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix matrix = new Matrix();
				// Rotating about the drawable's own centre, for example (12, 12) for a 24 by 24
				// arrow, keeps the flipped arrow in the same place.
				matrix.setRotate(180,arrowD.getIntrinsicWidth()/2f,arrowD.getIntrinsicHeight()/2f);
				arrowImage.setImageMatrix(matrix);

				break;

			case PULL_FROM_START:
			default:
				inAnim = R.anim.slide_in_from_top;
				outAnim = R.anim.slide_out_to_top;

				setBackgroundResource(R.drawable.indicator_bg_top);

				break;
		}

		showAnimation = AnimationUtils.loadAnimation(context, inAnim);
		// Both slide animations report back to this view, which is how onAnimationStart and
		// onAnimationEnd set its visibility.
		showAnimation.setAnimationListener(this);

		hideAnimation = AnimationUtils.loadAnimation(context, outAnim);
		hideAnimation.setAnimationListener(this);

		Interpolator interpolator = new LinearInterpolator();
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(150);
		// The two rotations mirror each other: d() turns the arrow from 0 to -180 and e() turns it
		// back, each over 150 ms and each holding its end angle.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * @return true if the indicator is visible, or waiting to be visible
	 */
	public final boolean a() {
		Animation currentAnim = getAnimation();
		if (null != currentAnim) {
			// While an animation is attached, only the show animation counts, so a view that is
			// sliding out already reports false.
			return showAnimation == currentAnim;
		}

		return getVisibility() == VISIBLE;
	}

	public void b() {
		startAnimation(hideAnimation);
	}

	public void c() {
		// Clearing first drops any held rotation, so the arrow comes back pointing its default
		// way.
		arrowImage.clearAnimation();
		startAnimation(showAnimation);
	}

	public void d() {
		arrowImage.startAnimation(rotateUpAnimation);
	}

	public void e() {
		arrowImage.startAnimation(rotateDownAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == hideAnimation) {
			arrowImage.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == showAnimation) {
			setVisibility(View.VISIBLE);
		}

		// Removing the finished animation lets a() fall back to the visibility set just above.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for both slides, so the view stays visible while sliding out and only becomes GONE
		// in onAnimationEnd.
		setVisibility(View.VISIBLE);
	}

}
