/*
 * Receives a Request's outcomes: progress counts, transfer totals, data with or without a type,
 * and errors.
 */
package cn.valbetor.tiny.net;

public interface RequestListener {
	public void onTransferred(long bytesWritten, long totalSize);

	public void onProgress(long bytesWritten);

	public void onData(Object data);

	public void onData(byte[] data, String type);

	public void onError(Object obj, Object... params);
}
