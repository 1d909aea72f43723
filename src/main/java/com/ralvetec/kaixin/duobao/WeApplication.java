/*
 * Acts as a process-wide hub: onCreate records the instance behind getInstance, configures the
 * global ImageLoader and registers a NetBroadCastReceiver for connectivity changes. Activities
 * report themselves through addActivity and removeActivity, and getCurrentActivity and isOpen
 * answer from that list. getInstance returns null until onCreate has run.
 */
package com.ralvetec.kaixin.duobao;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvetec.kaixin.duobao.receiver.NetBroadCastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the live activities, sets up the image loader and listens for network
 * changes.
 */
public class WeApplication extends Application {

	private static WeApplication instance;

	/**
	 * Baidu push channel id, set when push binds.
	 */
	public static String channelID;

	/**
	 * Kept in add order, and the last element is what getCurrentActivity returns, so activities
	 * must add themselves on creation and remove themselves on destruction to keep it accurate.
	 * Duplicates are allowed, and remove drops only the first match.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static WeApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// Every later ImageLoader display call uses memory and disk caching unless it passes its
		// own options; init must run before the first such call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		registerReceiver(new NetBroadCastReceiver(this), new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The most recently created live activity, or null when none is alive.
	 */
	public Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * True while a MainActivity is alive, i.e. the app's main flow is running.
	 */
	public boolean isOpen() {
		for (Activity activity : activities) {
			// Matches by simple class name, so any class called MainActivity in any package
			// counts, while a subclass with another name does not.
			if (activity.getClass().getSimpleName().equals("MainActivity")) {
				return true;
			}
		}
		return false;
	}
}
