package cn.valbetor.tiny.frame.net;

import java.util.Iterator;

class NotifyResponseThread  extends Thread {
	final NetRequest request;
	final byte[] data;
	final String contentType;

	NotifyResponseThread(NetRequest req, byte[] data, String contentType) {
		this.request = req;
		this.data = data;
		this.contentType = contentType;
	}

	public void run() {
		@SuppressWarnings("unchecked")
		Iterator itr = request.listeners.iterator();
		while (itr.hasNext()) {
			((RequestListener2) itr.next()).onResponse(data, contentType);
		}
		// Listeners are removed after the response, so a later notification on the same request
		// reaches none of them.
		request.listeners.removeAllElements();
	}
}
