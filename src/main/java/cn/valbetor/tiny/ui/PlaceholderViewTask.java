/*
 * When run, adds the fragment's content into the given view. That view must be a FrameLayout,
 * since it is cast to one.
 */
package cn.valbetor.tiny.ui;

import android.view.View;
import android.widget.FrameLayout;

class PlaceholderViewTask implements Runnable {
    final PlaceholderFragment fragment;
    final View view;

    PlaceholderViewTask(PlaceholderFragment fragment, View view) {
        this.fragment=fragment;
        this.view=view;
    }

    @Override
    public void run() {
        ((FrameLayout) view).addView(fragment.content);
    }
}
