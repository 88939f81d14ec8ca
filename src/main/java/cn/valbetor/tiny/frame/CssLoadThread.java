/*
 * Starts a ScriptElement resource download off the calling thread. It resolves the URI against the
 * element's document URI and sends a NetRequest with no retries. CssLoadCallback then stores the
 * received text on the node.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.frame.dom.impl.ScriptElement;
import cn.valbetor.tiny.frame.net.NetRequest;

import java.net.URI;

class CssLoadThread extends  Thread {
	final TinyFrameContext context;
	final ScriptElement node;
	final URI uri;
	CssLoadThread(TinyFrameContext context,ScriptElement node,URI uri){
		this.context = context;
		this.node = node;
		this.uri = uri;
	}
	@Override
	public void run(){
		try{
			URI url = node.getDocument().getUri();
			url = context.getResourceUrl(url, uri);
			NetRequest request2 = new NetRequest(url.toURL().toString(), context.netClient);
			request2.retryCount = 0;
			request2.cacheMode = 98;
			request2.addListener(new CssLoadCallback(this));
			context.netClient.send(request2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
