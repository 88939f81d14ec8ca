package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Creates the scroll box's gesture detector from its inner ScrollGestureListener, bound to the given
 * context.
 */
class ScrollBoxGestureSetupTask implements Runnable {
    final ScrollLinearBox box;
    final Context context;
    ScrollBoxGestureSetupTask(ScrollLinearBox box,Context context){
        this.box=box;
        this.context=context;
    }

    @Override
    public void run() {
        box.gestureDetector= new GestureDetector(context, box.new ScrollGestureListener());
    }
}
