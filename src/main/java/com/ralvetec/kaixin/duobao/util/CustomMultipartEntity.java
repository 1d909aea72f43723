/*
 * Multipart request body that can report upload progress. When a callback is given, it counts the
 * bytes as the parent class writes them and reports the running total against the full content
 * length, together with the filePaths text. Without a callback, writing goes straight to the
 * parent.
 */
package com.ralvetec.kaixin.duobao.util;

import com.ralvetec.kaixin.duobao.callback.IProgressCallback;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that reports the bytes written so far through the progress callback (when one
 * is given), with the request's file paths as the info text.
 */
public class CustomMultipartEntity extends MultipartRequestEntity {

	private final IProgressCallback callback;
	private final String filePaths;

	public CustomMultipartEntity(Part[] parts, HttpMethodParams params,
			IProgressCallback callback, String filePaths) {
		super(parts, params);
		this.callback = callback;
		this.filePaths = filePaths;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		if (callback == null) {
			super.writeRequest(out);
			return;
		}
		// Read once before writing, so every report uses the same total.
		final int total = (int) getContentLength();
		super.writeRequest(new FilterOutputStream(out) {
			private int done;

			// Passing chunks through whole avoids FilterOutputStream's default of one write(int)
			// per byte, which would report once per byte. For example, 3000 bytes written as 2048
			// and then 952 report (2048, 3000) and then (3000, 3000).
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				done += len;
				callback.notifyProgressChanged(done, total, filePaths);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				done++;
				callback.notifyProgressChanged(done, total, filePaths);
			}
		});
	}
}
