/*
 * Runnable that adds one radio button to its TabGroup's group view when run, holding both until
 * then.
 */
package cn.valbetor.tiny.frame.ui;

import android.widget.RadioButton;

class TabButtonAddTask implements java.lang.Runnable {
    final TabGroup host;
    final RadioButton button;

    TabButtonAddTask(TabGroup host, RadioButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void run() {
        host.group.addView(button);
    }
}
