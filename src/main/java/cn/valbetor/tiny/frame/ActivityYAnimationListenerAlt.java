/*
 * Drives a vertical slide: on each animation frame it moves the activity's drawerView to the
 * animator's current value as its y position.
 */
package cn.valbetor.tiny.frame;

import android.animation.ValueAnimator;

class ActivityYAnimationListenerAlt implements ValueAnimator.AnimatorUpdateListener {
	final TinyActivity activity;
	ActivityYAnimationListenerAlt(TinyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		activity.drawerView.setY((Integer)animator.getAnimatedValue());
	}
}
