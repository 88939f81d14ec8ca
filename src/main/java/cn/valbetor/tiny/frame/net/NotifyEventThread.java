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
		Iterator itr = request.listeners.iterator();
		while (itr.hasNext()) {
			((RequestListener2) itr.next()).onEvent(eventName, params);
		}
		// Listeners are removed after the event, so it ends the request for them just like a
		// success or a response.
		request.listeners.removeAllElements();
	}
}
