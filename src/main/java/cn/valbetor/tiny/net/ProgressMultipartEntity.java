/*
 * Multipart HTTP body that reports upload progress: writeTo wraps the output stream in a
 * ProgressOutputStream, so each write passes the running byte count to the callback.
 */
package cn.valbetor.tiny.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
	private  ProgressCallback listener;
	
	public ProgressMultipartEntity(ProgressCallback listener) {
		super();
		this.listener = listener;
	}

	   @Override
	    public void writeTo(OutputStream outstream) throws IOException {
	        super.writeTo(new ProgressOutputStream(outstream, listener));
	    }
}
