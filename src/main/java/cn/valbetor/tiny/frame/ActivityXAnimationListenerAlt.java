/*
 * Drives a horizontal slide: on each animation frame it moves the activity's drawerView to the
 * animator's current value as its x position.
 */
package cn.valbetor.tiny.frame;

import android.animation.ValueAnimator;

class ActivityXAnimationListenerAlt implements ValueAnimator.AnimatorUpdateListener {
	final TinyActivity activity;
	ActivityXAnimationListenerAlt(TinyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		activity.drawerView.setX((Integer)animator.getAnimatedValue());
	}
}
