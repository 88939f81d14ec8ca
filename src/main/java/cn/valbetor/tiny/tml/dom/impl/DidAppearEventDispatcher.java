/*
 * Runs the "didAppear" listeners of an element after logging the context's base URL. Each listener
 * is skipped if the document's V8 runtime has been released by the time its turn comes.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Function;

import java.util.Iterator;
import java.util.List;

/**
 * didAppear事件转发器
 * DidAppearEventDispatcher
 */
class DidAppearEventDispatcher implements Runnable{
	final TmlElement element;
	DidAppearEventDispatcher(TmlElement element){
		this.element = element;
	}
	public void run() {
		//触发didAppear
		List tasks = (List) element.eventListeners.get("didAppear");
    	if (tasks == null || tasks.isEmpty()){
    		return;
    	}
    	TinyLog.i("TmlElement", "didAppear: " + element.getContext().getBaseURL());
		Object task;
		for(Iterator iter = tasks.iterator(); iter.hasNext();){
			task =  iter.next();
			// Each listener runs in its own try block, so an exception from one is printed and the
			// remaining listeners still run.
			try{
				TmlDocument doc = (TmlDocument)element.getOwnerDocument();
				if(!doc.getV8().isReleased()){
					if (task instanceof String){
						doc.getScriptExecutor().execute(element, (String)task);
					}
					else if (task instanceof V8Function){
						doc.getScriptExecutor().call((V8Function)task, null);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
