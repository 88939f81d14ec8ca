/*
 * Any state change, whatever its value, posts a task that shows the pop window on the context's
 * handler thread.
 */
package cn.valbetor.tiny;

class PopWindowStateListener implements StateListener {
	final TinyPopWindow popWindow;
	final TinyContext context;

	PopWindowStateListener(TinyPopWindow popWindow, TinyContext tinyContext) {
		this.popWindow = popWindow;
		this.context = tinyContext;
	}

	@Override
	public void stateChanged(int state) {
		context.getHandler().post(new ShowPopWindowTask(this));
	}

}
