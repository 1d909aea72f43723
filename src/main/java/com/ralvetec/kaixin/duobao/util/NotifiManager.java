/*
 * Shows a custom-layout notification for a pushed message. sendNotifi stores the message, then
 * either shows it at once with the launcher icon or asks ImgHelper to fetch its image, whose
 * result reaches mHandler and then showNotify. Tapping the notification opens WebActivity with the
 * message's action URL. showNotify reads mData when it runs, so it uses whatever sendNotifi stored
 * last.
 */
package com.ralvetec.kaixin.duobao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.WebActivity;
import com.ralvetec.kaixin.duobao.beando.BaiDuYunMess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class NotifiManager {

	private Context mContext;
	private BaiDuYunMess mData;
	private int mType;

	/**
	 * Expects what 1 with a Bitmap in obj, or 2 to fall back to the launcher icon; it runs on the
	 * Looper of the thread that built this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bitmap bitmap = (Bitmap) msg.obj;
				showNotify(bitmap);
				break;
			case 2:
				showNotify(null);
				break;
			}
		}
	};

	public NotifiManager(Context context) {
		mContext = context;
	}

	private void showNotify(Bitmap bitmap) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pd = getPendingIntent(mData.getActionUrl() + "");
		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");

		// Android reads this as alternating off and on times starting with a wait: 0 ms wait, 100
		// on, 200 off, 300 on, 500 off.
		long[] vibrate = new long[5];
		vibrate[0] = 0;
		vibrate[1] = 100;
		vibrate[2] = 200;
		vibrate[3] = 300;
		vibrate[4] = 500;
		notification.vibrate = vibrate;

		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = mData.getTitle();
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notify);
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.img, bitmap);
		} else {
			contentView.setImageViewResource(R.id.img, R.drawable.ic_launcher);
		}
		contentView.setTextViewText(R.id.title, mData.getTitle());
		contentView.setTextViewText(R.id.desc, mData.getDesc());
		notification.contentView = contentView;
		notification.contentIntent = pd;
		nm.notify(getId(), notification);
	}

	/**
	 * The time of day as digits becomes the id, e.g. 14:05:09 gives 140509 and 09:05:01 gives
	 * 90501; notify with an equal id replaces the earlier notification.
	 */
	public int getId() {
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		String time = formatter.format(new Date());
		return Integer.parseInt(time);
	}

	public void sendNotifi(BaiDuYunMess data, int type) {
		mData = data;
		mType = type;
		String path = data.getImg();
		if (path != null) {
			if (path.startsWith("http://")) {
				ImgHelper.getBitmapByUrl(mHandler, data.getImg());
			} else {
				showNotify(null);
			}
		} else {
			showNotify(null);
		}
	}

	private PendingIntent getPendingIntent(String url) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A random request code from 0 to 99 separates PendingIntents whose intents differ only in
		// extras, which Android does not compare.
		PendingIntent pd = PendingIntent.getActivity(mContext, new Random().nextInt(100), intent, PendingIntent.FLAG_IMMUTABLE);
		return pd;
	}
}
