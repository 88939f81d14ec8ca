/*
 * Gives a VPanelBox its content view: a horizontal LinearBox that fills the box and is added as
 * its child. VSBoxInitTask builds the same content view, but wraps it in a scroll view.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class VPanelBoxInitTask implements Runnable {
  
  final VPanelBox box;
  final Context context;
  
  VPanelBoxInitTask(VPanelBox box, Context context) {
    this.box = box;
    this.context = context;
  }
  
  @Override
  public void run() {
    box.contentView = new LinearBox(context, null);
    ((LinearBox) box.contentView).setOrientation(LinearLayout.HORIZONTAL);
    box.contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    box.addView(box.contentView);
  }

}
