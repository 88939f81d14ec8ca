/*
 * Reports a failed asynchronous request to script by calling the request's error callback with a
 * message and, when given, the first error type as a string.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;

class AsyncErrorTask implements Runnable {
    final AsyncRequestListener listener;
    final Object message;
    final Object[] types;

    AsyncErrorTask(AsyncRequestListener listener, Object message, Object[] types) {
        this.listener = listener;
        this.message = message;
        this.types = types;
    }

    @Override
    public void run() {
        String error = message.toString();
        // A configured TinyConfig.requestErrorMsg replaces every request's own message, so scripts
        // always see that one fixed text.
        if (TinyConfig.requestErrorMsg != null) {
            error = TinyConfig.requestErrorMsg;
        }
        TmlDocument tmlDocument = (TmlDocument) listener.context.getCurDocument();
        // With no current document there is no runtime to build arguments on, so the error is
        // dropped.
        if (tmlDocument != null) {
            V8Array v8Array = new V8Array(tmlDocument.getV8());
            v8Array.push(error);
            // Only the first type is forwarded; any further types are ignored.
            if (types != null && types.length > 0) {
                TinyLog.i("TinyContext", "type:" + types[0]);
                v8Array.push(types[0].toString());
            }
            listener.document.getScriptExecutor().call(listener.errorCallback, v8Array);
            v8Array.release();
        }
    }
}
