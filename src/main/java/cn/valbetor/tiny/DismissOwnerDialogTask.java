/*
 * Dismisses the Tiny's owner dialog and clears the reference to it.
 */
package cn.valbetor.tiny;

class DismissOwnerDialogTask implements Runnable {
	final Tiny tiny;

	DismissOwnerDialogTask(Tiny tiny) {
		this.tiny = tiny;
	}

	@Override
	public void run() {
		tiny.ownerDialog.dismiss();
		tiny.ownerDialog = null;
	}
}
