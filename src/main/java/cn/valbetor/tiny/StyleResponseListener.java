/*
 * Stores fetched style text on the element. The bytes are decoded, decrypted first when resources
 * are encrypted, and set as the node value, and the load state becomes 0. A network error sets the
 * state to 1 instead.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.util.ThreeDes;

class StyleResponseListener implements RequestListener {
    final StyleLoadThread thread;

    StyleResponseListener(StyleLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onError(Object error, Object... errorType) {
        thread.element.setLoadState(1);
        TinyLog.e("TinyContext", "imageLoad error:" + error);
    }

    @Override
    public void onProgress(long dt) {

    }

    @Override
    public void onTransferred(long total, long transferred) {

    }

    @Override
    public void onData(byte[] data, String cookie) {
        String strData = new String(data);
        if (TinyConfig.ResourceEncrypted) {
            try {
                String secretKey = JNICall.get3DES();
                // If decryption throws, strData keeps the undecrypted text, which is still stored
                // and marked as loaded.
                strData = new String(ThreeDes.decryptMode(secretKey.getBytes(), data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        thread.element.setNodeValue(strData);
        thread.element.setLoadState(0);
    }
}
