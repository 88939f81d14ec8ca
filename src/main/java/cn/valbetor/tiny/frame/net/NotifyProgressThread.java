package cn.valbetor.tiny.frame.net;

class NotifyProgressThread extends Thread {
	final NetRequest request;
	final long count;
	final long total;

	NotifyProgressThread(NetRequest request, long count, long total) {
		this.request = request;
		this.count = count;
		this.total = total;
	}

	public void run() {
		// Unlike the other notifications, listeners are kept, since progress can be reported many
		// times.
		// A copy, so listeners added or removed meanwhile do not break the loop.
		Object[] items = request.listeners.toArray();
		for (int i = 0; i < items.length; i++) {
			((RequestListener2) items[i]).onProgress(count, total);
		}
	}
}
