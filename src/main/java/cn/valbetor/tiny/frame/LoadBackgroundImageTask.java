/*
 * Runs on a separate thread started by loadBakcgroundImage. The URI is resolved against the owning
 * document's URI through getResourceUrl, then one request with no retries is sent through the
 * context's net client. The request itself is handed to BackgroundImageCallback so it can inspect
 * the final URI, and failures are only printed.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.net.NetRequest;

import java.net.URI;

class LoadBackgroundImageTask extends Thread {
	final TinyFrameContext context;
	final FrameElement element;
	final URI uri;

	LoadBackgroundImageTask(TinyFrameContext context, FrameElement element,
			URI uri) {
		this.context = context;
		this.element = element;
		this.uri = uri;
	}

	public void run() {
		try {
			URI baseUri = this.element.getDocument().getUri();
			URI uri = this.context.getResourceUrl(baseUri, this.uri);
			String curUri = uri.toURL().toString();

			NetRequest req = new NetRequest(curUri,
					this.context.netClient);
			req.retryCount = 0;
			req.cacheMode = 98;
			req.addListener(new BackgroundImageCallback(this, req));
			this.context.netClient.send(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
