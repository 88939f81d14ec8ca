package cn.valbetor.tiny.frame.net;

import java.util.Iterator;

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
		@SuppressWarnings("unchecked")
		Object[] items;
		synchronized (request.listeners) {
			items = new Object[request.listeners.size()];
			request.listeners.copyInto(items);
		}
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
