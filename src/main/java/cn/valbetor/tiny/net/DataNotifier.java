/*
 * Thread that passes one result object to each listener of the request, then empties the listener
 * list.
 */
package cn.valbetor.tiny.net;

/**
 * 响应数据通知执行线程
 * 
 * 
 */
class DataNotifier extends Thread {

	final Request request;
	final Object data;

	DataNotifier(Request request, Object data) {
		this.request = request;
		this.data = data;
	}

	@Override
	public void run() {
		for (RequestListener listener : request.listeners) {
			listener.onData(data);
		}
		request.listeners.removeAllElements();
	}
}
