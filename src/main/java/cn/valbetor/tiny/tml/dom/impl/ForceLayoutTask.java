/*
 * Forces a pre-layout of an element's renderable and optionally requests a full layout. It ends
 * with an invalidate in either case.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 强制更新布局树任务
 * ForceLayoutTask
 */
class ForceLayoutTask implements Runnable{
	final TmlElement element;
	final boolean relayout;
	ForceLayoutTask(TmlElement element, boolean relayout){
		this.element = element;
		this.relayout = relayout;
	}
	public void run() {
		//强制更新布局树
		element.renderable.forcePreLayout();
		if (relayout){
			element.renderable.requestLayout();
		}
		element.renderable.invalidate();			
	}
}
