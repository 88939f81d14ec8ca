/*
 * A Runnable that shows the frame context's progressDialog when run.
 */
package cn.valbetor.tiny.frame;

class ProgressDialogShowTask implements Runnable {
	final TinyFrameContext context;
	
	ProgressDialogShowTask(TinyFrameContext context){
		this.context = context;
	}
	
	@Override
	public void run() {
		context.progressDialog.show();
	}

}
