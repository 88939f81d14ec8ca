/*
 * Thread that reports transferred and total sizes to each listener of the request; unlike the data
 * and error notifiers, it keeps the listeners registered.
 */
package cn.valbetor.tiny.net;

/**
 * 数据传输状态通知执行线程
 * 
 * 
 */
class TransferNotifier extends Thread {

	final Request request;
	final long transferedSize;
	final long totalSize;

	TransferNotifier(Request request, long transferedSize, long totalSize) {
		this.request = request;
		this.transferedSize = transferedSize;
		this.totalSize = totalSize;
	}

	@Override
	public void run() {
		for (RequestListener listener : request.listeners) {
			listener.onTransferred(transferedSize, totalSize);
		}
	}
}
