/*
 * Thread that resolves a stylesheet URI against the element's document base URI and sends a
 * request whose response StyleSheetListener parses and attaches to the document.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

import java.net.URI;

class StyleSheetLoader extends Thread{
	final TinyContext context;
	final Element element;
	final URI uri;
	
	StyleSheetLoader(TinyContext context, Element element, URI uri){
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
			// With serialization on, the listener caches the parsed StyleSheet, so later loads
			// receive it through the object onData path.
			if(!TinyConfig.DEBUG_WITH_IDE){//在IDE开发环境开启实时调试，不使用序列化
				r.serialize = true;//开启序列化
			}
			r.addListener(new StyleSheetListener(this, r));
			context.netClient.sendPacket(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
