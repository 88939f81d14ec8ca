package cn.valbetor.tiny.frame.net;

import java.util.Iterator;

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
		@SuppressWarnings("unchecked")
		Object[] items;
		synchronized (request.listeners) {
			items = new Object[request.listeners.size()];
			request.listeners.copyInto(items);
		}
		for (int i = 0; i < items.length; i++) {
			((RequestListener2) items[i]).onProgress(count, total);
		}
	}
}
