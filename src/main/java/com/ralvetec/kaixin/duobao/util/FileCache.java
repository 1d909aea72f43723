/*
 * Wraps Context.getFilesDir to give other utilities the app's private file directory as an
 * absolute path string.
 */
package com.ralvetec.kaixin.duobao.util;

import android.content.Context;

/**
 * The app's own file directory.
 */
public class FileCache {

	/**
	 * Returns an existing, writable directory of the app, without a trailing slash.
	 */
	public static String getFileDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
