package cn.valbetor.tiny.frame.ui;

import android.view.View;

/**
 * When run, it sets the target TabGroup's group to GONE, so it takes no space.
 */
class  HideRunnable implements Runnable {
  final TabGroup target;

  HideRunnable(TabGroup tabGroup)
  {
    this.target = tabGroup;
  }

  @Override
  public void run()
  {
    // The group is looked up by TabRenderTask, 100 ms after the bar is built.
    if (target.group != null)
      target.group.setVisibility(View.GONE);
  }
}
