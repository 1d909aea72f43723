/*
 * Reads the body of an executed commons-httpclient GET or POST as gzip-compressed data and returns
 * it decoded as UTF-8 text. Both public methods share read.
 */
package com.ralvetec.kaixin.duobao.util;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-encoded response body as UTF-8 text.
 */
public class GZIPInputStreamData {

	public static String executeGet(GetMethod getMethod) throws IOException {
		return read(getMethod);
	}

	public static String executePost(PostMethod postMethod) throws IOException {
		return read(postMethod);
	}

	private static String read(HttpMethod method) throws IOException {
		// A body that is not gzip data makes the GZIPInputStream constructor throw an IOException
		// to the caller.
		InputStreamReader reader = new InputStreamReader(new GZIPInputStream(
				method.getResponseBodyAsStream()), "UTF-8");
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) > 0) {
				sb.append(buf, 0, len);
			}
			return sb.toString();
		} finally {
			// Closing the reader also closes the gzip stream and the response body stream beneath
			// it.
			reader.close();
		}
	}
}
