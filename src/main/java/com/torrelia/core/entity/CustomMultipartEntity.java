/*
 * Multipart upload body that wraps the output stream so that every write reports the running byte
 * count and the total to a ProgressListener.
 */
package com.torrelia.core.entity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 上传时报告已写出字节数的MultipartEntity
 */
public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Read once before writing. An HttpEntity reports a negative length when its length is
		// unknown, and listeners then receive that value as totalSize.
		final long totalSize = getContentLength();
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The whole slice goes straight to out instead of through FilterOutputStream's
				// byte-by-byte default, so there is one progress call per chunk.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred, totalSize);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred, totalSize);
			}
		});
	}

	public interface ProgressListener {
		/** num：已写出字节数，totalSize：总字节数 */
		void transferred(long num, long totalSize);

		void transferredError(String describe);
	}
}
