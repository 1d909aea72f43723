/*
 * Debug-only logging. The Class overloads turn the class into its simple name and delegate to the
 * String-tag overloads. Those call android.util.Log only when BuildConfig.DEBUG is true.
 */
package com.ralvetec.kaixin.duobao.util;

import android.util.Log;

import com.ralvetec.kaixin.duobao.BuildConfig;

/**
 * Log wrapper: the tag is the class's simple name or the given tag. Silent when not a debug build.
 */
public class KaiXinLog {

	public static void v(Class<?> cls, String msg) {
		v(cls.getSimpleName(), msg);
	}

	public static void d(Class<?> cls, String msg) {
		d(cls.getSimpleName(), msg);
	}

	public static void i(Class<?> cls, String msg) {
		i(cls.getSimpleName(), msg);
	}

	public static void w(Class<?> cls, String msg) {
		w(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls, String msg) {
		e(cls.getSimpleName(), msg);
	}

	public static void v(String tag, String msg) {
		// DEBUG is a compile-time constant, so nothing is logged in non-debug builds. The caller
		// still builds the message string before the call.
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
