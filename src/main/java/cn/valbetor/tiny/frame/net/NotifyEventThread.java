package cn.valbetor.tiny.frame.net;

class NotifyEventThread extends Thread  {
	final NetRequest request;
	final Object eventName;
	final Object[] params;

	NotifyEventThread(NetRequest req, Object eventName, Object[] params) {
		this.request = req;
		this.eventName = eventName;
		this.params = params;
	}

	public void run() {
		// A copy, so listeners added or removed meanwhile do not break the loop.
		Object[] items = request.listeners.toArray();
		for (int i = 0; i < items.length; i++) {
			((RequestListener2) items[i]).onEvent(eventName, params);
		}
		// Listeners are removed after the event, so it ends the request for them just like a
		// success or a response.
		for (int i = 0; i < items.length; i++) {
			request.listeners.removeElement(items[i]);
		}
	}
}
