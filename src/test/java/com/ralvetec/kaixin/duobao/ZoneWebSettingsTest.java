package com.ralvetec.kaixin.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.NetworkService;
import com.ralvetec.kaixin.duobao.service.PayService;
import com.ralvetec.kaixin.duobao.service.RegisterService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Another member's zone, the countdown refresh (304), deep links, the cart kept on the device,
 * the network receiver and the settings screen (log out, clear cache, version check and update),
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneWebSettingsTest {

	/** Product 5 of the stand-in's catalogue: 10 shares of 1 each. */
	private static final long GOODS = 5;
	private static final Random RANDOM = new Random();
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void setUp() {
		TestSupport.server();
		UserService.getInstance().setUser(null);
		// The app starts as the launcher starts it (DoControl needs a live screen for requests).
		start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class), WelcomeActivity.class);
	}

	@After
	public void tearDown() {
		IAppPay.setPayForTests(false);
		for (ActivityController<?> c : controllers)
			c.destroy();
	}

	@Test
	public void zoneListsTheMembersRoundsAndWins() {
		member();
		long userId = UserService.getInstance().getUser().getId();
		ActivityVoBean round = freshRound();
		buy(round, (int) round.getLimitCount());
		TestSupport.waitFor(() -> round(round.getId()).getOpenStatus() == 1);
		String lucky = round(round.getId()).getLuckyNumber();

		ZoneActivity zone = zone(userId);
		TestSupport.waitFor(() -> buyRow(zone, round.getId()) >= 0 && winRow(zone, round.getId()) >= 0);
		assertEquals(UserService.getInstance().getUser().getMemberName(), text(zone, R.id.tv_zone_index_nickname));
		assertEquals("ID：" + userId, text(zone, R.id.tv_zone_index_id));
		View row = row(zone, R.id.lv_zone_buy_record_list_container, buyRow(zone, round.getId()));
		assertEquals(View.VISIBLE, row.findViewById(R.id.fly_item_zone_buy_record_container3).getVisibility());
		assertEquals("本期参与：10人次", text(row, R.id.tv_item_zone_buy_record_state_3_buycode));
		assertEquals("幸运号码：" + lucky, text(row(zone, R.id.lv_zone_winner_record_list_container,
				winRow(zone, round.getId())), R.id.tv_item_zone_winner_record_winnercode));

		Intent detail = tap(zone, R.id.lv_zone_buy_record_list_container, buyRow(zone, round.getId()));
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(round.getId(), detail.getLongExtra("actId", -1));
	}

	@Test
	public void drawnRoundTurnsFromCountdownToWinnerOnTheZone() throws Exception {
		member();
		ActivityVoBean round = freshRound();
		buy(round, (int) round.getLimitCount() - 1);
		ZoneActivity zone = zone(UserService.getInstance().getUser().getId());
		TestSupport.waitFor(() -> buyRow(zone, round.getId()) >= 0);
		ListView lv = (ListView) zone.findViewById(R.id.lv_zone_buy_record_list_container);
		int i = buyRow(zone, round.getId());
		assertEquals(View.VISIBLE, shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container1).getVisibility());

		// The last share sells the round out; the user pulls the list down and sees its countdown.
		buy(round, 1);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(zone.findViewById(R.id.srl_zone_buy_record_list_container)))
				.onRefresh();
		TestSupport.waitFor(() -> shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container2)
				.getVisibility() == View.VISIBLE);

		// The countdown runs out; the draw's 304 redraws the row that the list shows.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shown(lv, i).findViewById(R.id.fly_item_zone_buy_record_container3).getVisibility() == View.VISIBLE;
		});
		assertEquals("获得者：" + UserService.getInstance().getUser().getName(),
				text(shown(lv, i), R.id.tv_item_zone_buy_record_state_3_winner));
	}

	@Test
	public void deepLinkType1OpensTheRoundDetailOnceTheAppRuns() {
		Uri link = Uri.parse("kxdb://kaixin1000.com/open?type=1&actId=101");
		Intent view = new Intent(Intent.ACTION_VIEW, link);
		assertEquals(WebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);

		start(new Intent(view).setClass(RuntimeEnvironment.getApplication(), WebActivity.class), WebActivity.class);
		assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());

		controllers.add(Robolectric.buildActivity(MainActivity.class).create());
		start(new Intent(view).setClass(RuntimeEnvironment.getApplication(), WebActivity.class), WebActivity.class);
		Intent detail = next();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("frg", 0));
		assertEquals(101L, detail.getLongExtra("actId", -1));
	}

	@Test
	public void cartIsKeptOnTheDeviceAcrossARestart() throws Exception {
		ActivityVoBean round = current();
		CartService.getInstance().clearCart();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		CartService.getInstance().addCart(round);
		CartService.getInstance().editCartNum(CartService.getInstance().getList().get(0), 2);
		first.pause().stop().destroy();

		// A fresh start: the process and its in-memory cart are gone, the device keeps the saved one.
		Field instance = CartService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MainActivity again = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
				MainActivity.class);
		TestSupport.waitFor(() -> "1".equals(text(again, R.id.tv_main_menu_cart)));
		CartService.CartItem item = CartService.getInstance().getList().get(0);
		assertEquals(round.getId(), item.getBean().getActivityId());
		assertEquals(2, item.getNumber());
		CartService.getInstance().clearCart();
	}

	@Test
	public void networkLossAndReturnReachTheServicesAndRestoreTheLogin() {
		member();
		String mobile = UserService.getInstance().getUser().getMobile();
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
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			TestSupport.waitFor(() -> states.contains(0));
			assertFalse(UserService.getInstance().isLogin());

			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf(cm).setActiveNetworkInfo(wifi);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			TestSupport.waitFor(() -> UserService.getInstance().isLogin());
			assertEquals(mobile, UserService.getInstance().getUser().getMobile());
			assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
			assertTrue(DoControl.getInstance().isWifiState());
		} finally {
			NetworkService.getInstance().delHandler(h);
		}
	}

	@Test
	public void logoutFromSettings() {
		member();
		SettingActivity a = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class),
				SettingActivity.class);
		View logout = a.findViewById(R.id.btn_setting_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertFalse(UserService.getInstance().isLogin());
		assertEquals(0, DoControl.getInstance().getUserId());
		assertTrue(a.isFinishing());
		SettingActivity again = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class),
				SettingActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.btn_setting_logout).getVisibility());
	}

	@Test
	public void settingsClearCacheAndFindNoNewerVersion() throws Exception {
		admin("/admin/version?name=1.0");
		SettingActivity a = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class),
				SettingActivity.class);
		clickPreference(a, "cache");
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		clickPreference(a, "upgrade");
		TestSupport.waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsUpgradeDownloadsANewerVersionForTheInstaller() throws Exception {
		admin("/admin/version?name=2.0");
		try {
			SettingActivity a = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class),
					SettingActivity.class);
			clickPreference(a, "upgrade");
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			final Intent[] install = new Intent[1];
			TestSupport.waitFor(() -> (install[0] = next()) != null
					&& Intent.ACTION_VIEW.equals(install[0].getAction()));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertEquals(4096, new File(install[0].getData().getPath()).length());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			admin("/admin/version?name=1.0");
		}
	}

	// ---- shared setup: a new logged-in member, rounds and shares through the app's services ----

	/** Registers a new member through RegisterService (mobile check, then register); logged in. */
	private static void member() {
		String mobile = String.format("158%08d", RANDOM.nextInt(100000000));
		final int[] what = { 0 };
		Handler.Callback cb = msg -> {
			what[0] = msg.what;
			return false;
		};
		RegisterService rs = RegisterService.getInstance();
		rs.addCallback(cb);
		try {
			rs.downloadRegisterMobile(mobile);
			TestSupport.waitFor(() -> what[0] == RegisterService.Register_Mobile_OK);
			rs.downloadRegister(mobile, "abc123", rs.getCode());
			TestSupport.waitFor(() -> UserService.getInstance().isLogin());
		} finally {
			rs.removeCallback(cb);
		}
	}

	/** The round of GOODS now on sale, after selling out any round others began. */
	private static ActivityVoBean freshRound() {
		ActivityVoBean r = current();
		if (r.getSellCount() > 0) {
			buy(r, (int) (r.getLimitCount() - r.getSellCount()));
			final long old = r.getId();
			TestSupport.waitFor(() -> current().getId() != old);
			r = current();
		}
		return r;
	}

	private static ActivityVoBean current() {
		return (ActivityVoBean) reply(h -> DoControl.getInstance().getActivityDetailsByGoodsId(h, GOODS)).getObj();
	}

	private static ActivityVoBean round(long actId) {
		return (ActivityVoBean) reply(h -> DoControl.getInstance().getActivityDetails(h, actId)).getObj();
	}

	/** Buys shares of the round through the cart and PayService, paid by the billing stand-in. */
	private static void buy(ActivityVoBean round, int shares) {
		CartService cart = CartService.getInstance();
		cart.clearCart();
		cart.addCart(round);
		cart.editCartNum(cart.getList().get(0), shares);
		final int[] what = { 0 };
		PayService pay = new PayService();
		pay.addCallback(msg -> {
			what[0] = msg.what;
			return false;
		});
		IAppPay.setPayForTests(true);
		pay.pay(false);
		TestSupport.waitFor(() -> what[0] != 0);
		IAppPay.setPayForTests(false);
		assertEquals(PayService.Pay_Result_OK, what[0]);
	}

	private interface Request {
		void send(Handler h);
	}

	/** Sends one DoControl request and waits for its MesData. */
	private static MesData reply(Request r) {
		final MesData[] got = new MesData[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (MesData) msg.obj;
			}
		};
		r.send(h);
		TestSupport.waitFor(() -> got[0] != null);
		assertEquals(256, got[0].getStateCode());
		return got[0];
	}

	private static void admin(String path) throws Exception {
		InputStream in = new URL(TestSupport.server() + path).openStream();
		in.close();
	}

	// ---- screens ----

	private ZoneActivity zone(long userId) {
		return start(new Intent(RuntimeEnvironment.getApplication(), ZoneActivity.class).putExtra("frg", 11)
				.putExtra("userId", userId), ZoneActivity.class);
	}

	private <T extends Activity> T start(Intent intent, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Clicks the settings row of the preference key, as the user taps it. */
	private static void clickPreference(SettingActivity a, String key) {
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.fly_setting_container);
		ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (f.findPreference(key) == lv.getAdapter().getItem(i))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, or null. */
	private static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a list row as the user would; returns the activity intent it starts. */
	private static Intent tap(Activity a, int listId, int position) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		while (next() != null) {
		}
		lv.performItemClick(row(a, listId, position), position, position);
		return next();
	}

	private static ListAdapter adapter(Activity a, int listId) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		if (lv == null || lv.getAdapter() == null)
			return null;
		ListAdapter ad = (ListAdapter) lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Position of the round in the zone's buy list, -1 while it is not there. */
	private static int buyRow(Activity a, long actId) {
		ListAdapter ad = adapter(a, R.id.lv_zone_buy_record_list_container);
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (((UserBuyActivityVoBean) ad.getItem(i)).getActivityVo().getId() == actId)
				return i;
		return -1;
	}

	/** Position of the round in the zone's winner list, -1 while it is not there. */
	private static int winRow(Activity a, long actId) {
		ListAdapter ad = adapter(a, R.id.lv_zone_winner_record_list_container);
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (((LuckyNumberWinVoBean) ad.getItem(i)).getActivityVo().getId() == actId)
				return i;
		return -1;
	}

	/** The row view as the list's own adapter binds it. */
	private static View row(Activity a, int listId, int position) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		return adapter(a, listId).getView(position, null, lv);
	}

	/** The row view that the list itself shows at the position. */
	private static View shown(ListView lv, int position) {
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("row " + position + " not laid out", v);
		return v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
