/*
 * Runs a script callback on the current document with no arguments. Unlike the confirm listeners,
 * it passes no value and does not dismiss the dialog.
 */
package cn.valbetor.tiny;

import android.content.DialogInterface;

import com.eclipsesource.v8.V8Function;

class DialogCallbackListener implements DialogInterface.OnClickListener {
    final TinyContext context;
    final V8Function callback;

    DialogCallbackListener(TinyContext context, V8Function callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        context.curDocument.getScriptExecutor().call(callback, null);
    }
}
