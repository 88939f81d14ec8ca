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
        // Does nothing until setup has created the inner pager.
        if (pager.pager != null) {
            pager.pager.setCurrentItem(position);
        }
    }
}
