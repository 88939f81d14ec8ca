/*
 * Shows the message as a short toast using the frame context's Android context when run. Toast
 * needs a Looper thread, such as the UI thread.
 */
package cn.valbetor.tiny.frame;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final TinyFrameContext frameContext;
	final String message;
	ToastRunnable(TinyFrameContext frameContext, String message){
		this.frameContext = frameContext;
		this.message = message;
	}
	@Override
	public void run() {
		Toast.makeText(frameContext.context, message, Toast.LENGTH_SHORT).show();
	}

}
