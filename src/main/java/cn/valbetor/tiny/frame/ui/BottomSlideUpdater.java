/*
 * Animator listener that sets the view's y to each integer the animator produces;
 * PlaceholderStateListener runs it from the view's height down to 0, sliding in from below.
 */
package cn.valbetor.tiny.frame.ui;

import android.animation.ValueAnimator;
import android.view.View;

class BottomSlideUpdater implements ValueAnimator.AnimatorUpdateListener {
  final PlaceholderStateListener owner;
  final View v;

  BottomSlideUpdater(PlaceholderStateListener owner, View v) {
    this.owner = owner;
    this.v = v;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (v != null) {
      int value = (Integer) animation.getAnimatedValue();
      v.setY(value);
    }
  }
}
