/*
 * Output stream wrapper that forwards every write and then reports the total number of bytes
 * written so far to a callback.
 */
package cn.valbetor.tiny.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
	private final ProgressCallback listener;

	private long bytesWritten;

	public ProgressOutputStream(OutputStream out,
                                ProgressCallback listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten++;
		// Reported only after the write returns, so a write that throws reports nothing.
		listener.onProgress(bytesWritten);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		bytesWritten += length;
		listener.onProgress(bytesWritten);
	}
}
