/*
 * Delivers a named draw event to an element's listeners. String listeners are executed as script,
 * and V8 function listeners are called with two arguments, the index and the data object.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.Iterator;
import java.util.List;

class DrawEventDispatcher implements Runnable{
	final TmlElement element;
	final String eventName;
	final int index;
	final V8Object data;

	DrawEventDispatcher(TmlElement element, String eventName, int index, V8Object data){
		this.element = element;
		this.eventName = eventName;
		this.index = index;
		this.data = data;
	}

	@Override
	public void run(){
		List tasks = (List) element.eventListeners.get(eventName);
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
				TinyLog.i("TmlElement", "onDraw:" + index);
				V8 v8 = ((TmlDocument)element.getOwnerDocument()).getV8();
				// Function listeners are skipped while the document has no live V8 runtime,
				// because the argument array must be created in that runtime.
				if(v8 != null && !v8.isReleased()){
					V8Array arr = new V8Array(v8);
					try {
						arr.push(index);
						arr.push(data);
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().call((V8Function)task, arr);
					} finally {
						arr.release();
					}
				}
			}
		}
	}
}
