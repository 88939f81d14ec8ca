/*
 * Delivers a finished script request to JavaScript. The response text and an optional options
 * object are wrapped in a V8 array, and the request's success callback is called with it. Any
 * exception is printed and swallowed.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

class AsyncRequestTask implements Runnable {
	final ScriptRequestCallback owner;
	final byte[] data;
	final String options;
	
	AsyncRequestTask(ScriptRequestCallback owner, byte[] data, String options){
		this.owner = owner;
		this.data = data;
		this.options = options;
	}
	
	@Override
	public void run() {
		TinyLog.i("TinyFrameContext", "TIME asynchRequest:"+(System.currentTimeMillis()-owner.startTime)+" "+owner.uri);
		try{
			TinyLog.i("TinyFrameContext", "asynchRequest data:"+new String(data));
			TinyLog.i("TinyFrameContext", "asynchRequest options:"+options);
			V8Object object = null;
			// The options string is exposed to the callback as the cookies property of a new V8
			// object. Without options, object stays null.
			if(options!=null){
				object = new V8Object(owner.context.getCurDocument().getV8Runtime());
				object.add("cookies", options);
			}
			V8Array array = new V8Array(owner.context.getCurDocument().getV8Runtime());
			try{
				array.push(new String(data));
				array.push(object);
				owner.document.getScriptExecutor().call(owner.successCallback, array);
			}finally{
				// V8 handles are native resources, so both are released in finally even when the
				// call throws.
				array.release();
				if(object!=null){
					object.release();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
