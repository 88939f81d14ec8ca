/*
 * Callbacks called by a NetRequest's notify threads: progress, success value, named event,
 * response bytes.
 */
package cn.valbetor.tiny.frame.net;

public abstract interface RequestListener2 {

	public abstract void onProgress(long position, long total);

	public abstract void onSuccess(Object val);

	public abstract void onEvent(Object eventName, Object... params);

	public abstract void onResponse(byte[] data, String contentType);

}
