package cn.valbetor.tiny.ui;

import android.support.v4.view.ViewPager;

/**
 * Tells the &lt;pager&gt; element which page is showing: the selection is posted to the handler as a
 * PagerPageNotifyTask, which fires "paged".
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSetupTask setupTask;

    PagerPageChangeListener(PagerSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setupTask.pager.handler.post(new PagerPageNotifyTask(this, position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
