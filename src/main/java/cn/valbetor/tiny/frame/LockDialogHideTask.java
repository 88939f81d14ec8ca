/*
 * A Runnable that hides the frame context's lockDialog when run.
 */
package cn.valbetor.tiny.frame;

class LockDialogHideTask implements Runnable {
	final TinyFrameContext context;
	
	LockDialogHideTask(TinyFrameContext context){
		this.context = context;
	}
	
	@Override
	public void run() {
		context.lockDialog.hide();
	}

}
