/*
 * Runs on its own thread to hand a response's bytes and cookie string to every listener of the
 * request, then clears the request's listeners.
 */
package cn.valbetor.tiny.net;

/**
 * 响应数据Byte[]通知执行线程
 * 
 * 
 */
class BytesDataNotifier extends Thread {

	final Request request;
	final byte[] bytes;
	final String cookies;

	BytesDataNotifier(Request request, byte[] bytes, String cookies) {
		this.request = request;
		this.bytes = bytes;
		this.cookies = cookies;
	}

	@Override
	public void run() {
		for (RequestListener listener : request.listeners) {
			listener.onData(bytes, cookies);
		}
		request.listeners.removeAllElements();
	}
}
