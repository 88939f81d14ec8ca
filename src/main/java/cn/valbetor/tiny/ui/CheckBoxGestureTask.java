/*
 * Builds a GestureDetector for the given CheckBox when run, wiring it to a new inner
 * CheckBoxGestureListener and storing it in checkBox.gestureDetector.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

class CheckBoxGestureTask implements Runnable {

  final CheckBox checkBox;
  final Context context;
  
  CheckBoxGestureTask(CheckBox checkBox, Context context) {
    this.checkBox = checkBox;
    this.context = context;
  }
  
  @Override
  public void run() {
    checkBox.gestureDetector = new GestureDetector(context, checkBox.new CheckBoxGestureListener());
  }

}
