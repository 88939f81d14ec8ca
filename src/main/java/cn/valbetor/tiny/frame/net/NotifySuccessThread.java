package cn.valbetor.tiny.frame.net;

import java.util.Iterator;

class NotifySuccessThread extends Thread {
	final NetRequest request;
	final Object val;

	NotifySuccessThread(NetRequest request, Object val) {
		this.request = request;
		this.val = val;
	}

	public void run() {
		@SuppressWarnings("unchecked")
		Iterator itr = request.listeners.iterator();
		while (itr.hasNext()) {
			((RequestListener2) itr.next()).onSuccess(val);
		}
		// Success is final for this request: listeners are removed after the call, so each
		// listener gets it at most once.
		request.listeners.removeAllElements();
	}
}
