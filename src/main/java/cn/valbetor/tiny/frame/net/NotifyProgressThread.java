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
		Iterator itr = request.listeners.iterator();
		while (itr.hasNext()) {
			((RequestListener2) itr.next()).onProgress(count, total);
		}
	}
}
