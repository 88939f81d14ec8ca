/*
 * Runs on its own thread to resolve one image URI against the element's document URI through
 * getResourceUrl, which prefers a local copy. It then queues a single request with no retries,
 * whose response goes to a Background9ImageCallback holding this task. Any failure while building
 * or sending the request is printed, and the element is left unchanged.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.net.NetRequest;

import java.net.URI;

class LoadBackground9ImageTask extends Thread {
	final TinyFrameContext context;
	final FrameElement element;
	final URI uri;

	LoadBackground9ImageTask(TinyFrameContext context, FrameElement element,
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
			req.addListener(new Background9ImageCallback(this));
			this.context.netClient.send(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
