package cn.valbetor.tiny.frame.ui;

import android.view.View;

/**
 * Only makes the existing group visible; it neither rebuilds nor restyles it.
 */
class TabShowTask implements java.lang.Runnable {
    final TabGroup host;

    TabShowTask(TabGroup host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The group is looked up by TabRenderTask, 100 ms after the bar is built.
        if (host.group != null)
            host.group.setVisibility(View.VISIBLE);
    }
}
