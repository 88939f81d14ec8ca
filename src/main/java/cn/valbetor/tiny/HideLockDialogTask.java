/*
 * Hides the context's lock dialog when run; hide leaves the dialog object intact so it can be
 * shown again.
 */
package cn.valbetor.tiny;

class HideLockDialogTask implements Runnable {
    final TinyContext context;

    HideLockDialogTask(TinyContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.lockDialog.hide();
    }
}
