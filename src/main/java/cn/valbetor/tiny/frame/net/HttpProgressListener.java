/*
 * Forwards multipart upload progress from sendHttp to its request, pairing each sent byte count
 * with the file size fixed at construction, as notifyProgress(total, sent).
 */
package cn.valbetor.tiny.frame.net;

class HttpProgressListener implements ProgressListener {
    private final RequestProcessor processor;
    private final NetRequest request;
    private final long contentLength;

    HttpProgressListener(RequestProcessor processor, NetRequest request, long contentLength) {
        this.processor = processor;
        this.request = request;
        this.contentLength = contentLength;
    }

    @Override
    public void onProgress(long progress) {
        request.notifyProgress(contentLength, progress);
    }
}
