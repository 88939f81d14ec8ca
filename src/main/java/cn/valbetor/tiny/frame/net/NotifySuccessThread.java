package cn.valbetor.tiny.frame.net;

class NotifySuccessThread extends Thread {
	final NetRequest request;
	final Object val;

	NotifySuccessThread(NetRequest request, Object val) {
		this.request = request;
		this.val = val;
	}

	public void run() {
		// A copy, so listeners added or removed meanwhile do not break the loop.
		Object[] items = request.listeners.toArray();
		for (int i = 0; i < items.length; i++) {
			((RequestListener2) items[i]).onSuccess(val);
		}
		// Success is final for this request: listeners are removed after the call, so each
		// listener gets it at most once.
		for (int i = 0; i < items.length; i++) {
			request.listeners.removeElement(items[i]);
		}
	}
}
