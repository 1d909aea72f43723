/*
 * Provides two image helpers. One reads a local file into Base64 text. The other downloads a
 * bitmap on a new thread and posts the result back through a Handler.
 */
package com.ralvetec.kaixin.duobao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image helpers.
 */
public class ImgHelper {

	/**
	 * The file's bytes as Base64 text, or null when it cannot be read.
	 */
	public static String getImageStr(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// NO_WRAP keeps the output on one line with no line breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the image on a worker thread, then sends what=1 with the Bitmap as obj, or what=2 when
	 * it cannot be loaded.
	 */
	public static void getBitmapByUrl(final Handler handler, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bitmap != null) {
					// The message is handled on the handler's own looper thread, so a handler made
					// on the main thread can update views there.
					handler.obtainMessage(1, bitmap).sendToTarget();
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
