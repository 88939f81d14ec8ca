/*
 * Shows the context's lock dialog on whichever thread runs this task.
 */
package cn.valbetor.tiny;

class ShowLockDialogTask implements Runnable {
	final TinyContext context;

	ShowLockDialogTask(TinyContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		context.lockDialog.show();
	}
}
