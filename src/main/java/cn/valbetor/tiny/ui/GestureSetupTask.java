/*
 * Keeps a button and a context from construction and builds the detector only when run, so the
 * work can be queued as a Runnable.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Creates the button's gesture detector from its inner ButtonGestureListener.
 */
class GestureSetupTask implements Runnable {
    final Button button;
    final Context context;

    GestureSetupTask(Button button, Context context) {
        this.button=button;
        this.context=context;
    }

    @Override
    public void run() {
        button.gestureDetector = new GestureDetector(context, button.new ButtonGestureListener());
    }
}
