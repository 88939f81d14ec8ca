/*
 * Delivers a finished asynchronous response to script. The response bytes become a string and,
 * with the optional cookie text, are passed to the request's success callback on the current
 * document's V8 runtime.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

class AsyncDataTask implements Runnable {
    final AsyncRequestListener listener;
    final byte[] data;
    final String options;

    AsyncDataTask(AsyncRequestListener listener, byte[] data, String options) {
        this.listener = listener;
        this.data = data;
        this.options = options;
    }

    @Override
    public void run() {
        TinyLog.i("TinyContext", "TIME asynchRequest:" + (System.currentTimeMillis() - listener.startTime) + " " + listener.uri);
        try {
            // Bytes are decoded with the platform default charset; no response encoding is
            // consulted.
            final String result = new String(data);
            TinyLog.i("TinyContext", "asynchRequest data:" + result);
            TinyLog.i("TinyContext", "asynchRequest options:" + options);
            V8Object cookies = null;

            V8 v8 = listener.context.getCurDocument().getV8();
            // A released runtime means the page is gone, so no arguments are built and no callback
            // is made.
            if (!v8.isReleased()) {
                if (options != null) {
                    cookies = new V8Object(v8);
                    cookies.add("cookies", options);
                }
                V8Array v8Array = new V8Array(v8);
                v8Array.push(result);
                // When options is null, cookies stays null and the callback's second argument is
                // null; otherwise it is an object with one cookies field.
                v8Array.push(cookies);

                listener.document.getScriptExecutor().call(listener.successCallback, v8Array);
                v8Array.release();
                if (cookies != null) {
                    cookies.release();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
