/*
 * Routes touches on a label-style button through a GestureDetector whose listener forwards focus,
 * blur, touch-down, touch-up, click and long-press notifications to the backing TmlElement. A
 * "disable" attribute equal to "true", or no bound "click" handler, makes the down and tap
 * callbacks return false. The pressed flag is shared between the listener and onTouchEvent.
 * onTouchEvent needs gestureDetector assigned before the first touch, and the constructor does not
 * assign it directly.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class Button extends Label {

    GestureDetector gestureDetector;
    protected boolean pressed = false;

    public Button(Context context, TmlElement element) {
        super(context, element);
        // Setup is posted to handler rather than run inline, so it runs later on the handler's
        // looper, after construction finishes.
        handler.post(new GestureSetupTask(this, context));
    }

    class ButtonGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (Button.this.element.getAttribute("disable") != null && Button.this.element.getAttribute("disable").equals("true")) {
                return false;
            }
            // Returning false from onDown makes onTouchEvent return false for ACTION_DOWN, so
            // Android stops sending the rest of that gesture to this view.
            if (!Button.this.element.isBindedEvent("click")) {
                return false;
            }
            Button.this.element.onfocus();
            Button.this.element.onTouchDown();
            Button.this.pressed = true;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Blur and touch-up are sent before the checks, so a disabled or unbound button still
            // receives them.
            Button.this.element.onblur();
            Button.this.element.onTouchUp();
            TinyLog.i("Button", "onSingleTapUp " + e.getAction());
            boolean ret = false;
            if (Button.this.element.getAttribute("disable") != null && Button.this.element.getAttribute("disable").equals("true")) {
                return false;
            }
            if (!Button.this.element.isBindedEvent("click")) {
                return false;
            }
            Button.this.element.onclick(e);
            ret = true;
            return ret;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean ret = false;
            Button.this.element.onblur();
            Button.this.element.onTouchUp();
            if (Button.this.element.getAttribute("disable") != null && Button.this.element.getAttribute("disable").equals("true")) {
                return false;
            }
            if (!Button.this.element.isBindedEvent("click")) {
                return false;
            }
            // The click fires only while pressed is true, which onDown sets; firing clears it.
            if (Button.this.pressed) {
                Button.this.element.onclick(e);
                Button.this.pressed = false;
            }

            ret = true;

            return ret;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (Button.this.element.isBindedEvent("longPress")) {
                Button.this.element.onLongPress();
            }
            Button.this.element.onblur();
            Button.this.element.onTouchUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // refused marks an ACTION_UP; if the detector did not consume it, the element is only
        // blurred.
        boolean refused = event.getAction() == MotionEvent.ACTION_UP;
        ret = gestureDetector.onTouchEvent(event);
        TinyLog.i("Button", "onTouchEvent " + event.getAction() + " " + ret);
        if (!ret && refused) {
            element.onblur();
        } else {
            // On ACTION_CANCEL the element is blurred, and onclick fires only while pressed is
            // false.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                TinyLog.i("Button", "ACTION_CANCEL isDown " + pressed);
                element.onblur();
                if (!pressed) {
                    element.onclick(event);
                    pressed = false;
                }
            }
        }
        return ret;
    }
}
