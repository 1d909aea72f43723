/*
 * Robolectric tests of another member's zone, deep links and pages in WebActivity, the cart saved
 * on the device, network change broadcasts and the settings screen, all against the server from
 * TestSupport. Every test runs under TestSupport.rule(), and setUp first starts WelcomeActivity.
 * Members and rounds are made through the app's services before the zone or settings screen is
 * opened and read. Rounds use GOODS, so a member can buy a round out and set off the server's
 * draw. Tests that change server state through /admin hooks set it back in finally.
 */
package com.ralvetec.kaixin.duobao;

import static com.ralvetec.kaixin.duobao.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.NetworkService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Another member's zone, the countdown refresh (304), deep links, the cart kept on the device,
 * the network receiver and the settings screen (log out, clear cache, version check and update),
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneWebSettingsTest {

	/** Product 5 of the stand-in's catalogue: 10 shares of 1 each. */
	private static final long GOODS = 5;

	@Rule
	public final TestRule support = rule();

	@Before
	public void setUp() {
		// The app starts as the launcher starts it (DoControl needs a live screen for requests).
		start(new Intent(app(), WelcomeActivity.class), WelcomeActivity.class);
	}

	@Test
	public void zoneListsTheMembersRoundsAndWins() {
		// A new member buys a whole fresh round of GOODS, so they hold every share of it and it is
		// drawn.
		member();
		long userId = UserService.getInstance().getUser().getId();
		ActivityVoBean round = drawn(freshRound(GOODS));

		ZoneActivity zone = zone(userId);
		// The round appears in both lists only after the zone's requests return, hence the waits.
		int b = waitRow(zone, R.id.lv_zone_buy_record_list_container, round.getId());
		int w = waitRow(zone, R.id.lv_zone_winner_record_list_container, round.getId());
		assertEquals(UserService.getInstance().getUser().getMemberName(), text(zone, R.id.tv_zone_index_nickname));
		assertEquals("ID：" + userId, text(zone, R.id.tv_zone_index_id));
		View row = row(zone, R.id.lv_zone_buy_record_list_container, b);
		// The third container is the layout used for a drawn round, and the expected count of 10
		// matches the shares drawn() bought.
		assertEquals(View.VISIBLE, row.findViewById(R.id.fly_item_zone_buy_record_container3).getVisibility());
		assertEquals("本期参与：10人次", text(row, R.id.tv_item_zone_buy_record_state_3_buycode));
		assertEquals("幸运号码：" + round.getLuckyNumber(), rowText(zone, R.id.lv_zone_winner_record_list_container, w,
				R.id.tv_item_zone_winner_record_winnercode));

		// tap binds the row and clicks it, so this checks that the list's item click opens
		// DetailActivity for that round id.
		Intent detail = tap(zone, R.id.lv_zone_buy_record_list_container, b);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(round.getId(), detail.getLongExtra("actId", -1));
	}

	@Test
	public void moreRowUnderTheWinsOpensNothing() {
		member();
		ActivityVoBean round = null;
		// Five rounds sold out by the member fill the win list so that it ends with its one
		// footer, which tapMore asserts.
		for (int i = 0; i < 5; i++) {
			round = freshRound(GOODS);
			buy(round.getId(), round.getLimitCount());
		}
		long last = round.getId();
		// Waits only on the last round, the one sold out last.
		waitFor(() -> round(last).getOpenStatus() == 1);
		ZoneActivity zone = zone(UserService.getInstance().getUser().getId());
		waitFor(() -> rows(zone, R.id.lv_zone_winner_record_list_container) > 0);
		// Clicking the footer must start no activity.
		assertNull(tapMore(zone, R.id.lv_zone_winner_record_list_container));
	}

	@Test
	public void drawnRoundTurnsFromCountdownToWinnerOnTheZone() throws Exception {
		member();
		ActivityVoBean round = freshRound(GOODS);
		// One share is held back so the round is still selling and its row uses the first
		// container.
		buy(round.getId(), round.getLimitCount() - 1);
		ZoneActivity zone = zone(UserService.getInstance().getUser().getId());
		int i = waitRow(zone, R.id.lv_zone_buy_record_list_container, round.getId());
		ListView lv = (ListView) zone.findViewById(R.id.lv_zone_buy_record_list_container);
		// shown reads the list's own child view, so it sees what the list put on screen after
		// rebinding, unlike row().
		assertEquals(View.VISIBLE, shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container1).getVisibility());

		// The last share sells the round out; the user pulls the list down and sees its countdown.
		buy(round.getId(), 1);
		// The refresh fetches the list again from the server, which now reports the round as sold
		// out.
		pullToRefresh((SwipeRefreshLayout) zone.findViewById(R.id.srl_zone_buy_record_list_container));
		waitFor(() -> shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container2)
				.getVisibility() == View.VISIBLE);

		// The countdown runs out; the draw's 304 redraws the row that the list shows.
		waitFor(() -> {
			// The server's draw delay runs on the real clock, and the app's countdown runs on the
			// paused looper clock. Each try advances the looper by a second while waitFor's sleeps
			// let real time pass, until both have run out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container3).getVisibility() == View.VISIBLE;
		});
		// The member bought every share, so the winner shown must be their name.
		assertEquals("获得者：" + UserService.getInstance().getUser().getName(),
				text(shown(lv, i), R.id.tv_item_zone_buy_record_state_3_winner));
	}

	@Test
	public void deepLinkType1OpensTheRoundDetailOnceTheAppRuns() {
		Uri link = Uri.parse("kxdb://kaixin1000.com/open?type=1&actId=101");
		Intent view = new Intent(Intent.ACTION_VIEW, link);
		assertEquals(WebActivity.class.getName(), app().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);

		// With no MainActivity alive, WebActivity sends the app through WelcomeActivity instead of
		// opening the detail.
		start(new Intent(view).setClass(app(), WebActivity.class), WebActivity.class);
		assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());

		// Only created, not resumed, which the next assertions show is enough for WebActivity to
		// treat the app as running.
		keep(Robolectric.buildActivity(MainActivity.class).create());
		start(new Intent(view).setClass(app(), WebActivity.class), WebActivity.class);
		Intent detail = next();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extras must carry frg 12 and the actId named in the link.
		assertEquals(12, detail.getIntExtra("frg", 0));
		assertEquals(101L, detail.getLongExtra("actId", -1));
	}

	@Test
	public void deepLinkLeavesNoBlankScreenAndWebLinksShowTheirPage() {
		WebActivity link = start(new Intent(Intent.ACTION_VIEW, Uri.parse("kxdb://kaixin1000.com/?type=2"))
				.setClass(app(), WebActivity.class), WebActivity.class);
		// A type 2 link leads to MainActivity, and WebActivity finishes so no empty web screen
		// stays behind.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(link.isFinishing());

		// A page given as the intent's data, and one by an https url.
		String page = server() + "/discovery.html", secure = "https://localhost/more.html";
		WebView web = web(new Intent(Intent.ACTION_VIEW, Uri.parse(page)).setClass(app(), WebActivity.class));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals(secure, shadowOf(web(new Intent(app(), WebActivity.class).putExtra("url", secure)))
				.getLastLoadedUrl());

		// A link that fails leads back to the page; the page failing itself is not loaded again.
		String gone = server() + "/gone.html";
		// Returning false lets the WebView load the link itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gone));
		// An error on another URL makes the client load the page again, so the last loaded URL is
		// the page once more.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "", gone);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Clears the shadow's record of the last load, so the next assertion can tell that no load
		// happened.
		ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "", page);
		assertNull(shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void cartIsKeptOnTheDeviceAcrossARestart() throws Exception {
		// The round is read before the cart is cleared, so its id can be checked after the
		// restart.
		ActivityVoBean round = current(GOODS);
		CartService.getInstance().clearCart();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		CartService.getInstance().addCart(round);
		CartService.getInstance().editCartNum(CartService.getInstance().getList().get(0), 2);
		// The rest of the test depends on the cart having been saved on the device by the time
		// this screen is destroyed.
		first.pause().stop().destroy();

		// A fresh start: the process and its in-memory cart are gone, the device keeps the saved one.
		Field instance = CartService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MainActivity again = start(new Intent(app(), MainActivity.class),
				MainActivity.class);
		// The cart badge counts cart lines, so it shows 1 even though that line holds 2 shares.
		waitFor(() -> "1".equals(text(again, R.id.tv_main_menu_cart)));
		CartService.CartItem item = CartService.getInstance().getList().get(0);
		assertEquals(round.getId(), item.getBean().getActivityId());
		assertEquals(2, item.getNumber());
		CartService.getInstance().clearCart();
	}

	@Test
	public void networkLossAndReturnReachTheServicesAndRestoreTheLogin() {
		member();
		String mobile = UserService.getInstance().getUser().getMobile();
		// Clears the in-memory user, so the login seen later must come from the network's return.
		UserService.getInstance().setUser(null);
		final List<Integer> states = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				states.add(msg.what);
			}
		};
		NetworkService.getInstance().addHandler(h);
		try {
			ConnectivityManager cm = (ConnectivityManager) app()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, the broadcast must reach NetworkService, which pushes 0 to
			// its handlers.
			shadowOf(cm).setActiveNetworkInfo(null);
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor(() -> states.contains(0));
			assertFalse(UserService.getInstance().isLogin());

			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// The type name is set by reflection because newInstance takes none; the app's Wi-Fi
			// check is asserted below.
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf(cm).setActiveNetworkInfo(wifi);
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor(() -> UserService.getInstance().isLogin());
			assertEquals(mobile, UserService.getInstance().getUser().getMobile());
			// The last state pushed must be 1, coming after the 0 from the loss.
			assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
			assertTrue(DoControl.getInstance().isWifiState());
		} finally {
			// Removes the handler even on failure, because NetworkService lives on past this test.
			NetworkService.getInstance().delHandler(h);
		}
	}

	@Test
	public void logoutFromSettings() {
		member();
		SettingActivity a = start(new Intent(app(), SettingActivity.class),
				SettingActivity.class);
		// The logout button shows while a member is logged in; the second start checks that it is
		// hidden after logout.
		View logout = a.findViewById(R.id.btn_setting_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertFalse(UserService.getInstance().isLogin());
		// DoControl keeps its own user id, which logout must set to 0.
		assertEquals(0, DoControl.getInstance().getUserId());
		assertTrue(a.isFinishing());
		SettingActivity again = start(new Intent(app(), SettingActivity.class),
				SettingActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.btn_setting_logout).getVisibility());
	}

	@Test
	public void settingsClearCacheAndFindNoNewerVersion() throws Exception {
		// The server reports version 1.0, so the upgrade check finds nothing newer.
		admin("/admin/version?name=1.0");
		SettingActivity a = start(new Intent(app(), SettingActivity.class),
				SettingActivity.class);
		clickPreference(a, "cache");
		// Clearing the cache toasts at once, so the toast is read right after the click; the
		// upgrade check needs a server reply, hence the wait.
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		clickPreference(a, "upgrade");
		waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsUpgradeDownloadsANewerVersionForTheInstaller() throws Exception {
		admin("/admin/version?name=2.0");
		try {
			SettingActivity a = start(new Intent(app(), SettingActivity.class),
					SettingActivity.class);
			clickPreference(a, "upgrade");
			// The dialog must be closed again once the install intent is out, which the end of the
			// test checks.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			final Intent[] install = new Intent[1];
			// Polls started intents until one is an ACTION_VIEW; any other started intents are
			// skipped.
			waitFor(() -> (install[0] = next()) != null
					&& Intent.ACTION_VIEW.equals(install[0].getAction()));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			File apk = new File(install[0].getData().getPath());
			// The downloaded file must lie outside the app's private data directory.
			assertFalse(apk.getPath().startsWith(app().getApplicationInfo().dataDir));
			try (InputStream in = new URL(server() + "/download/kaixin.apk").openStream()) {
				// The file must match, byte for byte, what the server serves for the download.
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
			}
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			// Sets the version back so later tests in the same JVM do not meet 2.0.
			admin("/admin/version?name=1.0");
		}
	}

	// ---- screens ----

	private ZoneActivity zone(long userId) {
		// The zone is opened with frg 11 and the member's id as extras.
		return start(new Intent(app(), ZoneActivity.class).putExtra("frg", 11)
				.putExtra("userId", userId), ZoneActivity.class);
	}

	/** Starts WebActivity with the intent; returns its web view, which shows a page. */
	private WebView web(Intent intent) {
		WebActivity a = start(intent, WebActivity.class);
		assertFalse(a.isFinishing());
		return (WebView) a.findViewById(R.id.wv_web_container);
	}

	/** Clicks the settings row of the preference key, as the user taps it. */
	private static void clickPreference(SettingActivity a, String key) {
		// Preference rows live in the PreferenceFragment's own ListView; the row is found by
		// comparing each adapter item with the preference object itself.
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.fly_setting_container);
		ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (f.findPreference(key) == lv.getAdapter().getItem(i))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle();
	}

	/** The row view that the list itself shows at the position. */
	private static View shown(ListView lv, int position) {
		// Children exist only for laid-out rows and are indexed from the first visible position,
		// so a row that is off screen gives null and fails the assertion.
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("row " + position + " not laid out", v);
		return v;
	}
}
