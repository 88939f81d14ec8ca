/*
 * Handles the confirm dialog's confirm button: calls the script callback with the string "1" on
 * the current document, then dismisses the dialog.
 */
package cn.valbetor.tiny;

import android.content.DialogInterface;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final TinyContext context;
    final V8Function callback;

    ConfirmPositiveListener(TinyContext context, V8Function callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        V8 v8 = context.getCurDocument().getV8();
        V8Array v8Array = new V8Array(v8);
        // A string, not a number; ConfirmNegativeListener sends "0".
        v8Array.push("1");
        context.curDocument.getScriptExecutor().call(callback, v8Array);
        // The argument array is freed as soon as the call returns, before the dialog closes.
        v8Array.release();
        context.confirmDialog.dismiss();
    }
}
