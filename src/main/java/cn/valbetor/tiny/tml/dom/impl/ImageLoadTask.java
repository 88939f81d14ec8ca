/*
 * Posted when an image element's src changes. It parses the url as a URI and passes it, with the
 * element, to the context's image loader; it ignores null or empty urls and prints malformed ones.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;

import java.net.URI;
import java.net.URISyntaxException;

class ImageLoadTask implements Runnable{
	final ImageElement element;
	final String url;
	final TinyContext context;
	ImageLoadTask(ImageElement element, String url, TinyContext context){
		this.element = element; 
		this.url = url;
		this.context = context;
	}
	@Override
	public void run() {
		URI uri;
		try {
			if (url != null && !url.equals("")){
				uri = new URI(url);
				context.loadImage(uri, element);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
