/*
 * Starts a stylesheet download off the calling thread. It resolves the link URI against the
 * element's document URI and sends a NetRequest with no retries and with useAttachment on.
 * StyleSheetCallback then parses the result and adds it to the document.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.net.NetRequest;

import java.net.URI;

class StyleSheetLoadThread extends Thread {
	final TinyFrameContext context;
	final Element2 node;
	final URI uri;
	StyleSheetLoadThread(TinyFrameContext context,Element2 node,URI uri){
		this.context = context;
		this.node = node;
		this.uri = uri;
	}
	@Override
	public void run(){
		try{
			URI url = node.getDocument().getUri();
			url = context.getResourceUrl(url, uri);
			NetRequest request = new NetRequest(url.toURL().toString(), context.netClient);
			request.retryCount = 0;
			request.cacheMode = 98;

			request.useAttachment = true;
			request.addListener(new StyleSheetCallback(this, request));
			context.netClient.send(request);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
