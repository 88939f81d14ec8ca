/*
 * Feeds each frame of an integer ValueAnimator into the NestableScrollView's contentTranslateY and
 * redraws, so the content moves by the animated offset.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;

class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NestableScrollView scrollView;

    ScrollAnimatorUpdateListener(NestableScrollView nestableScrollView) {
        this.scrollView = nestableScrollView;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator has to produce Integer values, as ValueAnimator.ofInt does; a float
        // animator would throw ClassCastException here.
        this.scrollView.contentTranslateY = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.scrollView.invalidate();
    }
}
