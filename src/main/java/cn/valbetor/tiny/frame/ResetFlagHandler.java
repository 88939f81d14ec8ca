/*
 * Clears the static TinyActivity.exitPending flag whenever any message arrives, whatever its what
 * or contents.
 */
package cn.valbetor.tiny.frame;

import android.os.Handler;
import android.os.Message;

class ResetFlagHandler extends Handler {
	final TinyActivity activity;
	ResetFlagHandler(TinyActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 将"exitPending"置回
        TinyActivity.exitPending = false;
    }
}
