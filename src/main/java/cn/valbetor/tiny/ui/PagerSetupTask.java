/*
 * Builds a Pager's auto-scrolling inner pager. It picks a fragment manager for the adapter and
 * starts timed scrolling if the element has a "time" attribute. It then attaches the adapter and a
 * page-change listener, and adds the view last. The context must be an Activity, since it is cast
 * to get the fragment manager.
 */
package cn.valbetor.tiny.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class PagerSetupTask implements Runnable {
    final Pager pager;
    final Context context;
    final TmlElement element;

    PagerSetupTask(Pager pager, Context context, TmlElement element) {
        this.pager=pager;
        this.context=context;
        this.element=element;
    }

    @Override
    public void run() {
        pager.pager = new AutoScrollViewPager(context);
        pager.pager.setMargin=false;
        Fragment fragment=((Activity)context).getFragmentManager().findFragmentById(TinyConfig.FRAGMENT_ID);
        FragmentManager fm=null;
        // With no fragment under TinyConfig.FRAGMENT_ID the activity's manager is used. Inside
        // that fragment, API 17 and up use its child manager, which those levels introduced, and
        // older levels use the fragment's own manager.
        if(fragment==null){
            fm = ((Activity) context).getFragmentManager();
        }else {
            if(Build.VERSION.SDK_INT>=17) {
                fm = fragment.getChildFragmentManager();
            }else{
                fm=fragment.getFragmentManager();
            }
        }
        TinyLog.i("Pager", "Pager FragmentManager:" + fm);
        pager.adapter = pager.new PageAdapter(fm);

        // The id is a random int from 0 to 999.
        pager.pager.setId((int) (Math.random() * 1000));
        pager.pager.setOffscreenPageLimit(999);

        // "time" is in seconds, so "5" gives 5000 ms. A non-number falls back to 3000 ms, and an
        // empty value sets no interval. Scrolling starts whenever the attribute exists.
        if (element.getAttribute("time") != null) {
            try {
                String time = element.getAttribute("time");
                if (!TextUtils.isEmpty(time)) {
                    int interval = Integer.parseInt(time);
                    pager.pager.setInterval(interval * 1000);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                pager.pager.setInterval(3000);
            }
            pager.pager.startAutoScroll();
        }

        pager.pager.setAdapter(pager.adapter);
        pager.pager.addOnPageChangeListener(new PagerPageChangeListener(PagerSetupTask.this));
        pager.addView(pager.pager);
    }
}
