/*
 * When run, passes a page position to onpaged on the element held by the listener's setup task.
 */
package cn.valbetor.tiny.ui;

class PagerPageNotifyTask implements Runnable {
    final PagerPageChangeListener pagerListener;
    final int position;

    PagerPageNotifyTask(PagerPageChangeListener pagerListener, int position) {
        this.pagerListener=pagerListener;
        this.position=position;
    }

    @Override
    public void run() {
        pagerListener.setupTask.element.onpaged(position);
    }
}
