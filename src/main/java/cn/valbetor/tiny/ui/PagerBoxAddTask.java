/*
 * Appends a box as the pager's last page, then refreshes the adapter and redraws so the inner
 * pager shows it.
 */
package cn.valbetor.tiny.ui;

import cn.valbetor.tiny.log.TinyLog;

class PagerBoxAddTask implements Runnable {
    final Pager pager;
    final Box box;

    PagerBoxAddTask(Pager pager, Box box) {
        this.pager=pager;
        this.box=box;
    }

    @Override
    public void run() {
        pager.pages.add(box);
        TinyLog.i("Pager", box.getMeasuredWidth() + " box.getMeasuredWidth()---------" + box);
        pager.adapter.notifyDataSetChanged();
        // Applies a selection stored before this page existed: selectedPage 2 with three pages now
        // equals 3 - 1.
        if (pager.selectedPage == pager.pages.size() - 1)
            pager.pager.setCurrentItem(pager.selectedPage);
        pager.pager.invalidate();
    }
}
