/*
 * A Runnable that builds the context's TinyPopWindow from the stored URI, size, ratio flags and
 * animation names, but only if no pop window is already open.
 */
package cn.valbetor.tiny;

import java.net.URI;

class PopWindowOpenTask implements Runnable {
	final TinyContext context;
	final URI uri;
	final int width;
	final int height;
	final boolean wratio;
	final boolean hratio;
	final String[] animations;

	PopWindowOpenTask(TinyContext context, URI uri, int width, int height, boolean wratio, boolean hratio, String[] str) {
		this.context = context;
		this.uri = uri;
		this.width = width;
		this.height = height;
		this.wratio = wratio;
		this.hratio = hratio;
		this.animations = str;
	}

	@Override
	public void run() {
		// TinyPopWindow.dismiss sets popWindow back to null, so after a pop window closes this
		// task can open a new one.
		if (context.popWindow == null) {
			context.popWindow = new TinyPopWindow(context, uri.toString(), width, height, wratio, hratio, animations);
		}
	}
}
