/*
 * A Runnable that shows the frame context's lockDialog when run.
 */
package cn.valbetor.tiny.frame;

class LockDialogShowTask implements Runnable {
	final TinyFrameContext context;
	
	LockDialogShowTask(TinyFrameContext context){
		this.context = context;
	}
	
	@Override
	public void run() {
		context.lockDialog.show();
	}

}
