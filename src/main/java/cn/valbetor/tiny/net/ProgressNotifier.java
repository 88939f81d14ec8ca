/*
 * Thread that reports an integer progress to each listener of the request and leaves the listeners
 * registered for later notifications.
 */
package cn.valbetor.tiny.net;

/**
 * 进度更新执行线程
 * 
 * 
 */
class ProgressNotifier extends Thread {

	final Request request;
	final int progress;

	ProgressNotifier(Request request, int progress) {
		this.request = request;
		this.progress = progress;
	}

	@Override
	public void run() {
		for (RequestListener listener : request.listeners) {
			listener.onProgress(progress);
		}
	}
}
