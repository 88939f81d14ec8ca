/*
 * Dismisses the pop window first, then destroys the Tiny instance it holds.
 */
package cn.valbetor.tiny;

class DestroyTinyTask implements Runnable {
	final TinyPopWindow popWindow;

	DestroyTinyTask(TinyPopWindow popWindow) {
		this.popWindow = popWindow;
	}

	@Override
	public void run() {
		TinyPopWindow.dismissPopWindow(popWindow);
		popWindow.tiny.destory();
	}
}
