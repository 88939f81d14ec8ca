package cn.valbetor.tiny.ui;

class PagerSelectTask implements Runnable {
    final Pager pager;
    final int position;

    PagerSelectTask(Pager pager, int position) {
        this.pager=pager;
        this.position=position;
    }

    @Override
    public void run() {
        // Before setup has created the inner pager the page is kept and selected once it is added.
        pager.selectedPage = position;
        if (pager.pager != null) {
            pager.pager.setCurrentItem(position);
        }
    }
}
