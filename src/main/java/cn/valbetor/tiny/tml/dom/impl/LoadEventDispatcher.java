/*
 * Runs each listener stored under "load" in the element's eventListeners map, in list order,
 * through the owner document's script executor. String listeners are executed as script against
 * the element, and V8 function listeners are called with no arguments.
 */
package cn.valbetor.tiny.tml.dom.impl;

import com.eclipsesource.v8.V8Function;

import java.util.Iterator;
import java.util.List;

/**
 * load事件转发器
 * LoadEventDispatcher
 */
class LoadEventDispatcher implements Runnable{
	final TmlElement element;
	LoadEventDispatcher(TmlElement element){
		this.element = element;
	}
	public void run() {
		//触发load
		List tasks = (List) element.eventListeners.get("load");
    	if (tasks == null || tasks.isEmpty()){
    		return;
    	}

		Object task;
		for(Iterator iter = tasks.iterator(); iter.hasNext();){
			task =  iter.next();
			if (task instanceof String){
				((TmlDocument)element.getOwnerDocument()).getScriptExecutor().execute(element, (String)task);
			}
			else if (task instanceof V8Function){
				((TmlDocument)element.getOwnerDocument()).getScriptExecutor().call((V8Function)task, null);
			}
		}
	}
}
