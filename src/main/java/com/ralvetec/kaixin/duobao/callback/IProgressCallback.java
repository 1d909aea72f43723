/*
 * A single-method listener for transfer progress; info carries free text with each update.
 */
package com.ralvetec.kaixin.duobao.callback;

/**
 * Progress of a download or upload: done of total (total may be -1 when unknown).
 */
public interface IProgressCallback {

	void notifyProgressChanged(int done, int total, String info);
}
