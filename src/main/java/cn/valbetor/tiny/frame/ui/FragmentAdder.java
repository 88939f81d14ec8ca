/*
 * Posted task that adds the placeholder fragment to the navigator's content container and hides it
 * in the same transaction, so it is attached without being shown; a fragment that is already added
 * is left as it is.
 */
package cn.valbetor.tiny.frame.ui;

import android.app.Activity;
import android.app.FragmentTransaction;

import cn.valbetor.tiny.log.TinyLog;

class FragmentAdder implements Runnable {
  final Navigator navigator;
  final int seconds;
  final PlaceholderFragment fragment;

  FragmentAdder(Navigator navigator, int seconds, PlaceholderFragment fragment) {
    this.navigator = navigator;
    this.seconds = seconds;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    TinyLog.i("Navigator UI", "addFragment:" + seconds * 1000);
    try {
      if (!fragment.isAdded()) {
        FragmentTransaction transx =
            ((Activity) navigator.context).getFragmentManager().beginTransaction();
        transx.add(Navigator.FRAGMENT_CONTENT_ID, fragment);
        transx.hide(fragment);
        // Lets the commit go ahead even after the activity has saved its state, in which case the
        // add can be lost on restore.
        transx.commitAllowingStateLoss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
