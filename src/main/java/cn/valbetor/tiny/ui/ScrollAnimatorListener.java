/*
 * Animator listener for a NestableScrollView. When the animation ends, it resets the content's
 * vertical translation to zero and redraws; start, repeat and cancel do nothing.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;

class ScrollAnimatorListener implements Animator.AnimatorListener {
    final NestableScrollView scrollView;

    ScrollAnimatorListener(NestableScrollView nestableScrollView) {
        this.scrollView = nestableScrollView;
    }

    @Override public void onAnimationCancel(Animator animator) {
    }

    @Override public void onAnimationRepeat(Animator animator) {
    }

    @Override public void onAnimationStart(Animator animator) {
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled animation still resets the
     * offset.
     */
    @Override public void onAnimationEnd(Animator animator) {
        this.scrollView.contentTranslateY = 0;
        this.scrollView.invalidate();
    }
}
