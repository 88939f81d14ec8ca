/*
 * Thread that reports an error value and its extra arguments to each listener of the request, then
 * removes all listeners from it.
 */
package cn.valbetor.tiny.net;

/**
 * 错误通知执行线程
 * 
 */
class ErrorNotifier extends Thread {

	final Request request;
	final Object error;
	final Object[] args;

	ErrorNotifier(Request request, Object error, Object[] args) {
		this.request = request;
		this.error = error;
		this.args = args;
	}

	@Override
	public void run() {
		for (RequestListener listener : request.listeners) {
			listener.onError(error, args);
		}
		request.listeners.removeAllElements();
	}
}
