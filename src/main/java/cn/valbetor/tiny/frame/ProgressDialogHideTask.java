/*
 * A Runnable that hides the frame context's progressDialog when run.
 */
package cn.valbetor.tiny.frame;

class ProgressDialogHideTask implements Runnable {
	final TinyFrameContext context;
	
	ProgressDialogHideTask(TinyFrameContext context){
		this.context = context;
	}
	
	@Override
	public void run() {
		context.progressDialog.hide();
	}

}
