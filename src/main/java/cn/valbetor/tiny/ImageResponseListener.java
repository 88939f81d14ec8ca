/*
 * Turns an image response into a bitmap for the requesting element. Raw bytes are decoded, and
 * images from file URIs are rescaled by the ratio of device density to resource density. The
 * result is set on the element of the thread that issued the request; it is null after a decode
 * failure or a network error.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;

class ImageResponseListener implements RequestListener {
    final ImageLoadThread thread;
    final Request request;

    ImageResponseListener(ImageLoadThread thread, Request request) {
        this.thread = thread;
        this.request = request;
    }

    @Override
    public void onData(Object data) {
        // Assumes the payload is already a Bitmap; any other type throws ClassCastException here.
        Bitmap imageMap = (Bitmap) data;
        thread.element.setBitmap(imageMap);
    }

    @Override
    public void onError(Object error, Object... errorType) {
        TinyLog.e("TinyContext", "imageLoad error:" + error);
        thread.element.setBitmap(null);
    }

    @Override
    public void onProgress(long dt) {

    }

    @Override
    public void onTransferred(long total, long transferred) {

    }

    @Override
    public void onData(byte[] data, String cookie) {
        try {
            // Integer kilobytes, so this log starts at 101 KB, that is 103,424 bytes and up.
            if (data.length / 1024 > 100) {
                TinyLog.i("TinyContext", "loadImage data.length:" + (data.length / 1024) + "KB");
            }
            Bitmap imageMap = BitmapFactory.decodeByteArray(data, 0, data.length);

            if (imageMap != null) {
                // A plain prefix test on the URI text, so only local file resources are
                // density-scaled.
                if (request.getURI().toString().startsWith("file")) {
                    if (NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
                        //根据密度缩放
                        float scaleWidth = 0;
                        float scaleHeight = 0;
                        int width = imageMap.getWidth();
                        int height = imageMap.getHeight();
                        // The same factor applies to both axes: with 480 dpi against 320 the
                        // factor is 1.5, so a 100 by 60 image becomes 150 by 90.
                        scaleWidth = NetClientConfig.densityDpi / (float) NetClientConfig.resDensityDpi;
                        scaleHeight = scaleWidth;
                        // 取得想要缩放的matrix参数
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // 得到新的图片
                        imageMap = Bitmap.createBitmap(imageMap, 0, 0, width, height, matrix, true);

                    }

                }
            }
            thread.element.setBitmap(imageMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
