/*
 * Receives the text for a ScriptElement request and decrypts it when resources are encrypted. It
 * stores the text on the element with setNamespace and records the outcome with setScriptIndex: 0
 * after a response, 1 after an error.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.JNICall;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.ThreeDes;

class CssLoadCallback implements RequestListener2 {
	final CssLoadThread parent;
	
	CssLoadCallback(CssLoadThread parent){
		this.parent = parent;
	}
	@Override
	public void onProgress(long progress, long total) {

	}

	@Override
	public void onSuccess(Object object) {

	}

	@Override
	public void onEvent(Object e, Object... args) {
		parent.node.setScriptIndex(1);
		TinyLog.e("TinyFrameContext", "imageLoad error:" + e);

	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		String img = new String(bytes);
		if(TinyConfig.ResourceEncrypted){
			try {
				String key = JNICall.get3DES();
				// If decryption throws, the trace is printed and the undecrypted bytes, decoded as
				// text, are kept.
				img = new String(ThreeDes.decryptMode(key.getBytes(), bytes));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		parent.node.setNamespace(img);
		parent.node.setScriptIndex(0);

	}

}
