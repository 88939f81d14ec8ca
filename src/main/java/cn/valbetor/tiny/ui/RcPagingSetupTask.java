/*
 * Sets up the paging from its element: a "currentPage" attribute sets the starting page, then the
 * gesture detector is built from the paging's inner listener.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class RcPagingSetupTask implements Runnable {
    final RcPaging paging;
    final TmlElement element;
    final Context context;

    RcPagingSetupTask(RcPaging paging, TmlElement element, Context context) {
        this.paging=paging;
        this.element=element;
        this.context=context;
    }

    @Override
    public void run() {
        if (element.getAttribute("time") != null) {
        }
        // The value must be an integer string such as "2". Anything else throws
        // NumberFormatException out of run.
        if (element.getAttribute("currentPage") != null) {
            paging.currentPage=Integer.valueOf(element.getAttribute("currentPage"));
        }
        paging.gestureDetector = new GestureDetector(context, paging.new PagingGestureListener());
    }
}
