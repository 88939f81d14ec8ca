/*
 * Shows or hides the element's view from its computed z-index: 1 sets GONE, 0 sets VISIBLE, and -1
 * or any other value leaves visibility unchanged.
 */
package cn.valbetor.tiny.frame.dom.impl;

import android.view.View;

class VisibilityTask implements Runnable {
    final FrameElement element;
    VisibilityTask(FrameElement element){
       this.element=element; 
    }
    @Override
    public void run() {
        int z = element.getRenderInfo().getZIndex();
        if (z != -1) {
            if (z == 1) {
                element.getView().setVisibility(View.GONE);
            }
            if (z == 0) {
                element.getView().setVisibility(View.VISIBLE);
            }

        }
        
    }
    
}
