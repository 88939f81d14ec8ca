/*
 * Shows one child of the paging's flipper and first sets whether that single switch animates. Does
 * nothing while setup has not yet created the flipper.
 */
package cn.valbetor.tiny.ui;

class PagingSelectTask implements Runnable {
    final Paging paging;
    final boolean animated;
    final int childIndex;

    PagingSelectTask(Paging paging, boolean animated, int childIndex) {
        this.paging=paging;
        this.animated=animated;
        this.childIndex=childIndex;
    }

    @Override
    public void run() {
        if(paging.flipper!=null) {
            paging.flipper.setAnimation(animated);
            paging.flipper.setDisplayedChild(childIndex);
        }
    }
}
