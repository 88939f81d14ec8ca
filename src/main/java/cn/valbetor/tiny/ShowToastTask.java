/*
 * Shows a short toast with the given message, using the Android context held by the TinyContext.
 */
package cn.valbetor.tiny;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final TinyContext context;
    final String message;

    ShowToastTask(TinyContext context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context.context, message, Toast.LENGTH_SHORT).show();
    }
}
