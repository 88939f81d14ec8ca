/*
 * Runs a pre-layout pass on an element's renderable as a Runnable that can be posted.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 预布局任务
 * PreLayoutTask
 */
class PreLayoutTask implements Runnable{
	final TmlElement element;
	PreLayoutTask(TmlElement element){
		super();
		this.element = element;
	}
	public void run() {
		element.renderable.preLayout();
	}
}
