/*
 * Thread that resolves a background image URI against the element's document base URI, then queues
 * a network request whose zip response BackgroundImageListener2 turns into the element's
 * background images.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;

class BackgroundImageLoader extends Thread {
	final TinyContext context;
    final TmlElement element;
	final URI uri;
	
	BackgroundImageLoader(TinyContext context, TmlElement element,URI uri){
		this.context = context;
		this.element = element;
		this.uri = uri;
	}
	public void run(){
		try {
			URI baseUri = element.getOwnerDocument().getBaseURI();
			URI resourceUri =  context.getResourceUrl(baseUri, uri);
			String url = resourceUri.toURL().toString();
			Request r = new Request(url, context.netClient);
			r.method = 0;
			r.priority = 98;
			// The listener is attached before sending so the response is delivered to it.
			r.addListener(new BackgroundImageListener2(this));
			context.netClient.sendPacket(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
