/*
 * Adapts network callbacks for one script-issued request onto the context's handler. Data, errors
 * and transfer counts each become a task posted there, and each task carries this listener so it
 * can reach the document and the three script callbacks. Object-data and elapsed-time
 * notifications are ignored.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Function;

import java.net.URI;

class AsyncRequestListener implements RequestListener {
    final TinyContext context;
    final URI uri;
    final TmlDocument document;
    final V8Function successCallback;
    final V8Function progressCallback;
    final V8Function errorCallback;
    /**
     * Set at construction; AsyncDataTask logs the time from here to delivery.
     */
    long startTime;

    AsyncRequestListener(TinyContext context, URI uri, TmlDocument document, V8Function successCallback, V8Function progressCallback, V8Function errorCallback) {
        this.context = context;
        this.uri = uri;
        this.document = document;
        this.successCallback = successCallback;
        this.progressCallback = progressCallback;
        this.errorCallback = errorCallback;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onError(Object error, Object... errorType) {
        context.getHandler().post(new AsyncErrorTask(this, error, errorType));
    }

    @Override
    public void onProgress(long dt) {

    }

    @Override
    public void onTransferred(long total, long transferred) {
        // Argument order flips here: the task takes transferred before total.
        context.getHandler().post(new AsyncProgressTask(this, transferred, total));
    }

    @Override
    public void onData(byte[] data, String cookie) {
        context.getHandler().post(new AsyncDataTask(this, data, cookie));
    }
}
