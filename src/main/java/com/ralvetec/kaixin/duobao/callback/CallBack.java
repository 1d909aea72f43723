/*
 * A single-method interface that DoControl implements. DoControl also wraps it in anonymous
 * instances that rewrite a reply before passing it on.
 */
package com.ralvetec.kaixin.duobao.callback;

import android.os.Handler;

/**
 * Reply of an InterfaceService request. code is 256 on success, otherwise the error code; message
 * is "yes"/"no" (no more pages / more pages) on a paged success, else a text; data is null on
 * failure. taskId, pushState and handler are the caller's, passed back unchanged.
 */
public interface CallBack {

	void callBack(int code, String message, Object data, Integer taskId,
			Object pushState, Handler handler);
}
