/*
 * Converts byte counts into a whole percentage and hands it to the request's progress callback, if
 * one was given, while holding the document's script executor as a lock.
 */
package cn.valbetor.tiny;

import com.eclipsesource.v8.V8Array;

class AsyncProgressTask implements Runnable {
    final AsyncRequestListener listener;
    final long sent;
    final long total;

    AsyncProgressTask(AsyncRequestListener listener, long sent, long total) {
        this.listener = listener;
        this.sent = sent;
        this.total = total;
    }

    @Override
    public void run() {
        try {
            if (listener.progressCallback != null) {
                synchronized (listener.document.getScriptExecutor()) {
                    // Floors the ratio, so 512 of 2048 sent gives 25. With total 0 the division
                    // yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE
                    // (clamped to 100 below) or 0.
                    int progress = (int) Math.floor(((sent * 1.0) / total) * 100);
                    V8Array v8Array = new V8Array(listener.context.getCurDocument().getV8());
                    try {
                        v8Array.push(progress <= 100 ? progress : 100);
                        listener.document.getScriptExecutor().call(listener.progressCallback, v8Array);
                    } finally {
                        // Released in finally so the argument array is freed even when the call
                        // throws.
                        v8Array.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
