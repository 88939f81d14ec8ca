/*
 * Closes the context's shared alert dialog, whichever button or dialog triggered the click.
 */
package cn.valbetor.tiny;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
    final TinyContext context;

    AlertDismissListener(TinyContext context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        context.alertDialog.dismiss();
    }
}
