/*
 * Reports download progress to JavaScript as a whole percentage. It calls the request's progress
 * callback while holding the script executor's lock.
 */
package cn.valbetor.tiny.frame;

import com.eclipsesource.v8.V8Array;

class ScriptProgressTask implements Runnable {
	final ScriptRequestCallback owner;
	final long loaded;
	final long total;
	ScriptProgressTask(ScriptRequestCallback owner, long loaded, long total ){
		this.owner = owner;
		this.loaded = loaded;
		this.total = total;
	}

	@Override
	public void run() {
		try{
			synchronized (owner.document.getScriptExecutor()) {
				//Create parameter
				int currProg = (int)Math.floor(loaded*1.0/total*100);
				V8Array array = new V8Array(owner.context.getCurDocument().getV8Runtime());
				try {
					array.push(currProg);
					//Run Callback
					owner.document.getScriptExecutor().call(owner.progressCallback, array);
				} finally {
					array.release();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
