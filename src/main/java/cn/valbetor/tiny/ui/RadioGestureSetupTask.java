package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Creates the radio's gesture detector from its inner RadioGestureListener, bound to the given context.
 */
class RadioGestureSetupTask implements Runnable {
    final Radio radio;
    final Context context;

    RadioGestureSetupTask(Radio radio, Context context) {
        this.radio=radio;
        this.context=context;
    }

    @Override
    public void run() {
        radio.gestureDetector = new GestureDetector(context,
                radio.new RadioGestureListener());
    }
}
