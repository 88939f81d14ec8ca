/*
 * Starts an image download off the calling thread. It resolves the image URI against the element's
 * document URI and sends a NetRequest with no retries. ImageLoadCallback then decodes the bytes
 * and sets the image on the node.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.frame.dom.impl.ImageElement;
import cn.valbetor.tiny.frame.net.NetRequest;

import java.net.URI;

class ImageLoadThread extends Thread {
	final TinyFrameContext context;
	final ImageElement node;
	final URI uri;
	
	ImageLoadThread(TinyFrameContext context,ImageElement node,URI uri){
		this.context = context;
		this.node = node;
		this.uri = uri;
	}
	
	@Override
	public void run(){
		try{
			URI url = node.getDocument().getUri();
			url = context.getResourceUrl(url, uri);
			NetRequest request2 = new NetRequest(url.toString(), context.netClient);
			request2.retryCount = 0;
			request2.cacheMode = 98;
			request2.addListener(new ImageLoadCallback(this, request2));
			context.netClient.send(request2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
