package cn.valbetor.tiny;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Hands the shakes that Tiny's ShakeDetector reports to the current page as the document events
 * "shakeStart", "shake" and "shakeStop" (document.addEventListener). Sensor callbacks arrive on
 * the main thread, where the page's scripts run.
 */
class ShakeEventDispatcher implements ShakeDetector.ShakeListener {
	final Tiny tiny;

	ShakeEventDispatcher(Tiny tiny) {
		this.tiny = tiny;
	}

	private void fire(String event) {
		if (tiny.tinyContext == null)
			return;
		TmlDocument document = tiny.tinyContext.getCurDocument();
		if (document != null && document.getDocumentElement() != null)
			((TmlElement) document.getDocumentElement()).onEmbedEvent(event, new Object[0]);
	}

	@Override
	public void onShakeStart() {
		fire("shakeStart");
	}

	@Override
	public void onShake() {
		fire("shake");
	}

	@Override
	public void onShakeStop() {
		fire("shakeStop");
	}
}
