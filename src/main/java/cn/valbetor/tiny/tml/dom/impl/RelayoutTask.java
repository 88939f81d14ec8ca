/*
 * Forces pre-layout, requests layout and invalidates an element's renderable, in that order.
 */
package cn.valbetor.tiny.tml.dom.impl;

class RelayoutTask implements Runnable{
	final TmlElement element;
	RelayoutTask(TmlElement element){
		this.element = element;
	}
	@Override
	public void run() {
		element.renderable.forcePreLayout();
		element.renderable.requestLayout();
		element.renderable.invalidate();	
	}	
}
