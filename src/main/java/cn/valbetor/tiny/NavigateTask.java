/*
 * Runnable that makes the context navigate to the given URI, printing any failure instead of
 * throwing.
 */
package cn.valbetor.tiny;

import java.net.URI;

class NavigateTask implements Runnable {
	final TinyContext context;
	final URI uri;
	
	NavigateTask(TinyContext context, URI uri){
		this.context = context;
		this.uri = uri;
	}
	
	public void run(){
		try {
			context.navigate(null, uri.toURL(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
