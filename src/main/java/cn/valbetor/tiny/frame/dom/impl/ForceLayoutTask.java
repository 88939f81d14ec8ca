/*
 * Posted by requestViewLayout: forces a pre-layout on the element's view, then requests layout and
 * a redraw, in that order.
 */
package cn.valbetor.tiny.frame.dom.impl;

class ForceLayoutTask implements Runnable{
    final FrameElement element;
    ForceLayoutTask(FrameElement element){
        this.element=element;
    }
    @Override
    public void run() {
        this.element.view.forcePreLayout();
        this.element.view.requestLayout();
        this.element.view.postInvalidate();        
    }
}
