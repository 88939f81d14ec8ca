package cn.valbetor.tiny.frame.net;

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
		// A copy, so listeners added or removed meanwhile do not break the loop.
		Object[] items = request.listeners.toArray();
		for (int i = 0; i < items.length; i++) {
			((RequestListener2) items[i]).onResponse(data, contentType);
		}
		// Listeners are removed after the response, so a later notification on the same request
		// reaches none of them.
		for (int i = 0; i < items.length; i++) {
			request.listeners.removeElement(items[i]);
		}
	}
}
