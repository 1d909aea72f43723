/*
 * Boots the app from its launcher intent in Robolectric, follows WelcomeActivity to the
 * MainActivity it starts, then drives the home grid until every page is loaded and prints each
 * product row's name and progress. TestSupport.server() runs first, so the app has a server to
 * talk to before any screen exists.
 */
package com.ralvetec.kaixin.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.view.MoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric against the server stand-in, as the launcher would, and prints
 * what the home tab shows. Run with:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		System.out.println("server stand-in: " + TestSupport.server());
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		// Advances the paused main looper by three seconds, so anything WelcomeActivity posted
		// with a delay of up to 3 s runs before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(app).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
		TestSupport.waitFor(() -> grid.getChildCount() > 1);
		// Scrolling to the end loads the next page, until the "more" footer goes away.
		TestSupport.waitFor(() -> {
			// The count grows as pages arrive, so the last position is worked out again on each
			// try.
			grid.setSelection(grid.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			return !loading(grid);
		});
		System.out.println("home tab:");
		// Scrolls through the grid so every product row is laid out and printed once.
		int printed = -1;
		for (int p = 0; p < grid.getCount(); p++) {
			grid.setSelection(p);
			TestSupport.waitFor(() -> grid.getChildCount() > 0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Children cover only the visible window, so the adapter position is the first
				// visible position plus the child index. Because printed holds the highest
				// position already printed, rows seen again in overlapping windows print once, and
				// rows without the name view are skipped.
				int position = grid.getFirstVisiblePosition() + i;
				View row = grid.getChildAt(i);
				TextView name = (TextView) row.findViewById(R.id.tv_item_main_duobao_name);
				if (name != null && position > printed) {
					TextView progress = (TextView) row.findViewById(R.id.tv_item_main_duobao_buyprogress);
					System.out.println("  " + name.getText() + "  " + progress.getText());
					printed = position;
				}
			}
		}
	}

	/**
	 * True while any visible row has a MoreView as its first child, which is the footer the grid
	 * shows while more pages remain.
	 */
	private static boolean loading(ViewGroup grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof MoreView)
				return true;
		}
		return false;
	}
}
