/*
 * Forwards multipart upload progress on the HTTPS path to the request's transferred listeners,
 * pairing each byte count with the file length fixed at construction.
 */
package cn.valbetor.tiny.net;

class SecureUploadProgressHandler implements ProgressCallback {

	final RequestProcessor processor;
	final Request request;
	final long totalLength;

	SecureUploadProgressHandler(RequestProcessor processor, Request request, long totalLength) {
		this.processor = processor;
		this.request = request;
		this.totalLength = totalLength;
	}

	@Override
	public void onProgress(long value) {
		request.notifyTransferredListeners(totalLength, value);
	}
}
