/*
 * Reports state code 2 to the document context's state listener, and does nothing when no listener
 * is set.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 通知文档状态的任务
 * DocumentStateNotifier
 */
class DocumentStateNotifier implements Runnable{
	final TmlDocument document;
	DocumentStateNotifier(TmlDocument document){
		this.document = document;
	}
	public void run() {
		if (document.context.getStateListener() != null){
			document.context.getStateListener().stateChanged(2);
		}
	}
}
