/*
 * Reacts to the placeholder fragment's Tiny state. On state 0 it records the loaded tml id,
 * forwards the event to the fragment's own listener, and slides the view in from the edge named by
 * fragment.animate or just makes it opaque; on state 2 it calls didAppear while needDidAppear is
 * set.
 */
package cn.valbetor.tiny.frame.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.valbetor.tiny.StateListener;
import cn.valbetor.tiny.log.TinyLog;

class PlaceholderStateListener implements StateListener {
  final PlaceholderFragment fragment;

  PlaceholderStateListener(PlaceholderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void stateChanged(int state) {
    if (state == 0) {
      TinyLog.i(
          "TinyFrame PlaceholderFragment",
          ("tmlid:" + fragment.tiny.tmlId + ",state:" + state + ",animate:" + fragment.animate));

      fragment.tmlId = fragment.tiny.tmlId;

      // Forwarded before the slide starts, so a listener such as FragmentStateForwarder sees the
      // state first.
      if (fragment.stateListener != null)
        fragment.stateListener.stateChanged(0);

      final View v = fragment.getView();
      // Measured sizes are the slide distances; if the view is not measured yet they are 0 and no
      // movement shows.
      int width = v.getMeasuredWidth();
      int height = v.getMeasuredHeight();
      if ("slideFromBottom".equalsIgnoreCase(fragment.animate)) {
        // The view is moved off-screen before the animator starts so it does not show at its final
        // place first; for a height of 800 it slides from y 800 to 0 in 200 ms.
        v.setY(height);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(height, 0);
        widthAnimator.addUpdateListener(new BottomSlideUpdater(this, v));
        widthAnimator.setTarget(v);
        widthAnimator.setDuration(200);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.start();
      } else if ("slideFromTop".equalsIgnoreCase(fragment.animate)) {
        v.setY(-height);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(-height, 0);
        widthAnimator.addUpdateListener(new TopSlideUpdater(this, v));
        widthAnimator.setTarget(v);
        widthAnimator.setDuration(200);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.start();
      } else if ("slideFromLeft".equalsIgnoreCase(fragment.animate)) {
        v.setX(-width);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(-width, 0);
        widthAnimator.addUpdateListener(new LeftSlideUpdater(this, v));
        widthAnimator.setTarget(v);
        widthAnimator.setDuration(200);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.start();

      } else if ("slideFromRight".equalsIgnoreCase(fragment.animate)) {
        v.setX(width);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(width, 0);
        widthAnimator.addUpdateListener(new RightSlideUpdater(this, v));
        widthAnimator.setTarget(v);
        widthAnimator.setDuration(200);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.start();
      } else {
        // Any other or null animate value skips the slide and only makes the content view fully
        // opaque.
        fragment.fragmentView.setAlpha(1.0f);
      }
    }

    if ((state == 2) && (fragment.needDidAppear)) {
      // The flag is cleared before the call, so further state 2 events do nothing until it is set
      // again.
      fragment.needDidAppear = false;
      fragment.didAppear();
    }
  }
};
