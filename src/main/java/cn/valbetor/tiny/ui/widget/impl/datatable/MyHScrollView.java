/*
 * Horizontal scroll view that reports each change of scroll offset to a list of registered
 * listeners. The data table uses it in the header to move every row's scroll view along with it.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带滚动事件监听的Scrollview
 */
public class MyHScrollView extends HorizontalScrollView {

    /**
     * Holds the listeners for this view. Each add appends, and no listener is removed.
     */
    ScrollDispatcher scrollListeners = new ScrollDispatcher();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.addListener(listener);
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {

        // Listeners are told before the superclass handles the change, and they get the new and
        // old offsets unchanged.
        if (scrollListeners != null) {
            scrollListeners.dispatchScroll(currentX, currentY, oldX, oldY);
        }

        super.onScrollChanged(currentX, currentY, oldX, oldY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动监听.
     */
    public interface ScrollListener {
        void onScrolled(int currentX, int currentY, int oldX, int oldY);
    }

    /**
     * Calls each listener in the order added and skips null entries.
     */
    public static class ScrollDispatcher {

        // 保存所有的监听器
        List listeners = new ArrayList<ScrollListener>();

        /**
         * 分发事件
         */
        public void dispatchScroll(int currentX, int currentY, int oldX, int oldY) {
            // With no listeners, nothing is dispatched.
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                ScrollListener listener = (ScrollListener) listeners.get(i);
                if (listener != null) {
                    listener.onScrolled(currentX, currentY, oldX, oldY);
                }
            }
        }

        /**
         * 添加监听器.
         */
        public void addListener(ScrollListener listener) {
            // Duplicates are not checked for, so a listener added twice is called twice for each
            // scroll.
            listeners.add(listener);
        }

    }
}
