/*
 * Runs the "paged" listeners of an element. String listeners are executed as script against the
 * element. V8 function listeners receive the page number as their only argument; for example, page
 * 2 is passed as [2].
 */
package cn.valbetor.tiny.tml.dom.impl;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

import java.util.Iterator;
import java.util.List;

/**
 * paged事件转发器
 * PagedEventDispatcher
 */
class PagedEventDispatcher implements Runnable{
	final TmlElement element;
	final int page;
	PagedEventDispatcher(TmlElement element, int page){
		this.element = element;
		this.page = page;
	}
	public void run() {
		List tasks = (List) element.eventListeners.get("paged");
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
				// A new argument array is built in the document's V8 runtime for each function
				// listener and released after the call.
				V8Array arr = new V8Array(((TmlDocument)element.getOwnerDocument()).getV8());
				arr.push((int) page);
				((TmlDocument)this.element.getOwnerDocument()).getScriptExecutor().call((V8Function)task, arr);
				arr.release();
			}
		}
	}
}
