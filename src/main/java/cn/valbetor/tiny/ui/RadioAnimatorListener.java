/*
 * On every animation frame, stores the animated value in dotProgress and invalidates the radio so
 * it redraws. The animator must yield Float values.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;

class RadioAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
    final Radio radio;
    RadioAnimatorListener(Radio radio){
        this.radio=radio;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        radio.dotProgress = (Float) animation.getAnimatedValue();
        radio.invalidate();
    }
}
