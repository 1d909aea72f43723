/*
 * Checks whether a newer version exists and installs it. versionName reads the installed version
 * and isNewer compares two dotted version strings. download shows a progress dialog that cannot be
 * cancelled and streams the file to the external cache on a worker thread. It then returns to the
 * main thread to close the dialog and either open the installer or show a failure toast. Progress
 * updates and the final result both go through one main-looper Handler, because views may only be
 * changed on that thread.
 */
package com.ralvetec.kaixin.duobao.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.callback.IProgressCallback;
import com.ralvetec.kaixin.duobao.dohtttp.HttpCommunication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The self-update of DoControl.checkVersionUpdate: the dialog_down dialog shows the progress of
 * HttpCommunication.downloadFile, and the downloaded file goes to the package installer.
 */
class VersionUpdate {

	static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * The app's versionName, "" when unknown.
	 */
	static String versionName(Activity activity) {
		try {
			String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True when latest is a higher dotted version than current, e.g. 1.2 over 1.1.9.
	 */
	static boolean isNewer(String latest, String current) {
		if (latest == null) {
			return false;
		}
		String[] a = latest.split("\\.");
		// A null current becomes "", which splits into one empty part; number turns that part into
		// 0.
		String[] b = (current == null ? "" : current).split("\\.");
		// Parts missing on either side count as 0, so 1.2 equals 1.2.0. For 1.2 against 1.1.9, the
		// first parts are 1 and 1, the second are 2 and 1, so the result is true. Parts compare as
		// numbers, so 1.10 is newer than 1.9.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Every part is equal, so latest is not newer.
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A part that is not a plain integer, such as 2-beta, counts as 0.
			return 0;
		}
	}

	/**
	 * Shows the download dialog, downloads url into the cache dir and hands the file to the
	 * package installer. Runs on the main thread; the download runs on its own thread.
	 */
	static void download(final Activity activity, final String url) {
		View content = activity.getLayoutInflater().inflate(R.layout.dialog_down, null);
		// dialog_down's views have no ids in R.java: they are found by their android:tag.
		final ProgressBar bar = (ProgressBar) content.findViewWithTag("progress");
		final TextView text = (TextView) content.findViewWithTag("text");
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("正在下载新版本")
				.setView(content).setCancelable(false).create();
		dialog.show();
		final Handler main = new Handler(Looper.getMainLooper());
		// The file name is always the same, and FileOutputStream truncates it, so each download
		// overwrites the previous file.
		final File file = new File(activity.getExternalCacheDir(), "kaixin.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						ok = HttpCommunication.downloadFile(url, out, new IProgressCallback() {
							@Override
							public void notifyProgressChanged(final int done, final int total, String info) {
								main.post(new Runnable() {
									@Override
									public void run() {
										if (total > 0) {
											// done * 100L is computed as a long so large byte
											// counts cannot overflow before the division;
											// 5,000,000 of 10,000,000 gives 50. When total is 0 or
											// less, the bar stays as it is.
											bar.setProgress((int) (done * 100L / total));
											text.setText(done * 100L / total + "%");
										}
									}
								});
							}
						});
					} finally {
						// The stream is closed here, before the completion post below, so install
						// only ever sees a file that is already closed.
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Copied into a final local so the inner Runnable can read it.
				final boolean done = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (done) {
							install(activity, file);
						} else {
							Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private static void install(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri together with the package-archive MIME type directs the view intent to the
		// package installer.
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
