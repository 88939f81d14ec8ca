/*
 * Runs the preLayout of the element's view when setAmbientImages posts it; the element must have a
 * view by then.
 */
package cn.valbetor.tiny.frame.dom.impl;

class PreLayoutTask implements Runnable {
    final FrameElement element;
    PreLayoutTask(FrameElement element){
        this.element=element;
    }
    @Override
    public void run() {
        this.element.view.preLayout();
    }
    
}
