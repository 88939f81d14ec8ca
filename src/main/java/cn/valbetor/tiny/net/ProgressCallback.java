/*
 * Callback that receives a running progress count; both upload progress handlers implement it.
 */
package cn.valbetor.tiny.net;

/**
 * 进度回调接口
 * 
 */
public interface ProgressCallback {

	public void onProgress(long progress);
}
