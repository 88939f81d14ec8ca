package cn.valbetor.tiny.ui;

import android.view.View;

/**
 * Implemented by objects that must react when a scrolling view changes position.
 */
public interface ScrollListener {

    /** Called back when the view is scrolled. */
    public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt);
}
