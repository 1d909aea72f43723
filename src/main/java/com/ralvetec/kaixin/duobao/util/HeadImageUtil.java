/*
 * Writes a bitmap as a full-quality JPEG into the app's file directory and returns the path, or
 * null when an I/O error occurs.
 */
package com.ralvetec.kaixin.duobao.util;

import android.graphics.Bitmap;

import com.ralvetec.kaixin.duobao.WeApplication;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the cropped avatar.
 */
public class HeadImageUtil {

	/**
	 * Writes the bitmap as JPEG into the app's file directory under fileName ("head.jpg" when
	 * null) and returns the file's path, or null when it cannot be written.
	 */
	public static String saveHeadimage(String fileName, Bitmap bitmap) {
		// A null fileName gives the files directory plus "/head.jpg". A file already at that path
		// is overwritten.
		String path = FileCache.getFileDir(WeApplication.getInstance()) + "/"
				+ (fileName != null ? fileName : "head.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not writing failed. A failure to close is only
			// printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
