/*
 * Shows the pop window held by the listener that posted this task.
 */
package cn.valbetor.tiny;

class ShowPopWindowTask implements Runnable {
	final PopWindowStateListener listener;

	ShowPopWindowTask(PopWindowStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.popWindow.show();
	}

}
