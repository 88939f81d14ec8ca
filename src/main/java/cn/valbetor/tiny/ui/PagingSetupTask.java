/*
 * Creates the paging's sliding flipper with an axis read from the element, sizes it to fill the
 * paging, and adds it as the paging's child.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class PagingSetupTask implements Runnable {
    final Paging paging;
    final TmlElement element;
    final Context context;

    PagingSetupTask(Paging paging,TmlElement element,Context context) {
        this.paging=paging;
        this.element=element;
        this.context=context;
    }

    @Override
    public void run() {
        // 0 垂直, 1 水平
        if (element.getAttribute("vertical") != null && element.getAttribute("vertical").equals("true")) {
            // Only the exact string "true" selects 0. A missing attribute or any other value,
            // "TRUE" included, selects 1.
            paging.flipper = new SlidingViewFlipper(context, element,
                    0);
        } else {
            paging.flipper = new SlidingViewFlipper(context, element,
                    1);
        }
        paging.flipper.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        paging.addView(paging.flipper);
    }
}
