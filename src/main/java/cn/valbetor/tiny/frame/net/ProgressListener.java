package cn.valbetor.tiny.frame.net;

/**
 * Callback to notify upload progress of a {@link ProgressMultipartEntity}.
 */
public interface ProgressListener {

    /**
     * Called to transmit progress.
     *
     * @param progress The already transmitted number of bytes.
     */
    void onProgress(long progress);

}
