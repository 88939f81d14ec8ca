/*
 * Bridges a script-initiated network request back to JavaScript. It holds the success, progress
 * and error V8 functions and posts each event to the frame's handler. There, AsyncRequestTask,
 * ScriptProgressTask or the inline error runnable call into V8. startTime marks construction so
 * that AsyncRequestTask can log the elapsed time.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

import java.net.URI;

class ScriptRequestCallback implements RequestListener2 {
	final TinyFrameContext context;
	final URI uri;
	final  TmlDocument document;
	final V8Function successCallback;
	final V8Function progressCallback;
	final V8Function errorCallback;
	long startTime;
	
	ScriptRequestCallback(TinyFrameContext context,URI uri, TmlDocument document,V8Function sucCallback,V8Function proCallback
			,V8Function errCallback){
		this.context = context;
		this.uri = uri;
		this.document = document;
		this.successCallback = sucCallback;
		this.progressCallback = proCallback;
		this.errorCallback = errCallback;
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public void onProgress(long total, long progress) {
		// The progress and total values are passed on as ScriptProgressTask's loaded and total.
		context.getHandler().post(new ScriptProgressTask(this, progress, total));
	}

	@Override
	public void onSuccess(Object object) {

	}

	@Override
	public void onEvent(final Object e, final Object... args) {
		// Errors come on the net client's thread; V8 is used on the handler's, as for the response.
		context.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Object err = e;
				// A configured TinyConfig.requestErrorMsg replaces the actual error text passed to
				// JavaScript.
				if(TinyConfig.requestErrorMsg!=null){
					err = TinyConfig.requestErrorMsg;
				}
				V8Array array = new V8Array(context.getCurDocument().getV8Runtime());
				array.push(err.toString());
				// The first extra argument, when present, is passed as a second string argument to
				// the error callback.
				if(args!=null && args.length>0){
					TinyLog.i("TinyFrameContext", "type:"+args[0]);
					array.push(args[0].toString());
				}
				document.getScriptExecutor().call(errorCallback, array);
				array.release();
			}
		});
	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		// The encoding string becomes AsyncRequestTask's options, which JavaScript sees as
		// cookies.
		context.getHandler().post(new AsyncRequestTask(this, bytes, encoding));
	}
	
}
