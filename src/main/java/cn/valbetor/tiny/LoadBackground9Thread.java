/*
 * Fetches a background-9 image on its own thread. It resolves the URI against the owner document's
 * base URI, builds a request with method 0 and priority 98, attaches a Background9ImageListener
 * and sends the request through the context's net client.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;

class LoadBackground9Thread extends Thread {
	final TinyContext context;
	final TmlElement element;
	final URI uri;

	LoadBackground9Thread(TinyContext context, TmlElement element, URI uri) {
		super();
		this.context = context;
		this.element = element;
		this.uri = uri;
	}

	@Override
	public void run() {
		try {
			URI base = this.element.getOwnerDocument().getBaseURI();
			// This local shadows the field, so the listener receives the resolved URI.
			URI uri = context.getResourceUrl(base, this.uri);
			Request req = new Request(uri.toURL().toString(), context.netClient);
			req.method = 0;
			req.priority = 98;
			RequestListener listener = new Background9ImageListener(this, uri);
			req.addListener(listener);
			context.netClient.sendPacket(req);

		} catch (Exception e) {
			// Any exception, such as an unconvertible URI, is only printed.
			e.printStackTrace();
		}
	}
}
