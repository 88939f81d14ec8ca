/*
 * Inserts a box at a given page position, then refreshes the adapter and redraws the inner pager.
 */
package cn.valbetor.tiny.ui;

class PagerBoxInsertTask implements Runnable {
    final Pager pager;
    final int index;
    final Box box;

    PagerBoxInsertTask(Pager pager, int index, Box box) {
        this.pager=pager;
        this.index=index;
        this.box = box;
    }

    @Override
    public void run() {
        // index must be from 0 to pages.size(), or List.add throws IndexOutOfBoundsException.
        pager.pages.add(index, box);
        pager.adapter.notifyDataSetChanged();
        pager.pager.invalidate();
    }
}
