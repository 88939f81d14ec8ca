/*
 * Passes bytes to the wrapped stream and reports the running total to the listener after each
 * write.
 */
package cn.valbetor.tiny.frame.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	private long bytesWritten;

	public ProgressOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		// Counted only after the underlying write returns, so a write that throws is not counted.
		bytesWritten++;
		listener.onProgress(bytesWritten);
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
			throws IOException {
		// Overriding the array form sends whole arrays on instead of byte by byte; writes of 1024
		// and then 500 report 1024 and then 1524.
		out.write(buffer, offset, length);
		bytesWritten += length;
		listener.onProgress(bytesWritten);
	}
}
