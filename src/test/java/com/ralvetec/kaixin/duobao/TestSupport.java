/*
 * Helpers shared by the Robolectric tests: one HTTP server per JVM, waiting on conditions while
 * pumping the main looper, starting and tearing down activities, reading and tapping list rows,
 * and making members, purchases and drawn rounds through the app's own singletons. SCREENS holds
 * every controller started through start or keep until cleanUp destroys it, and rule() ties that
 * to a single test. Most helpers end in idle() or waitFor(), because service and DoControl replies
 * arrive as main-looper messages. The member and round helpers need an open screen and the server
 * already started.
 */
package com.ralvetec.kaixin.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.RegisterService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Shared test support: the server stand-in, waiting for replies that arrive on the main looper,
 * the screens a test starts, and members, rounds and shares made through the app's own services.
 * One server serves the whole JVM, so a test reads the state it needs from it (or makes a fresh
 * round) instead of assuming what other test classes left.
 */
public final class TestSupport {

	/**
	 * Source of the eight random digits in newMobile; it is unseeded, so each run draws different
	 * numbers.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Controllers started in the current test, in start order; start() prunes finishing ones and
	 * cleanUp() destroys the rest.
	 */
	private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

	private TestSupport() {
	}

	/**
	 * Starts the server stand-in once per JVM on a free loopback port and sets duobao.server (read
	 * by config.A) to its base URL, which it returns. The server is loaded by the system class
	 * loader, outside Robolectric's sandbox, so one instance serves every sandbox and runs on the
	 * real clock; tests reach its hooks over HTTP (/admin/...). Its countdown before a draw is 1 s
	 * unless duobao.drawDelayMs is set.
	 */
	public static synchronized String server() {
		// The property doubles as the once-per-JVM flag: if it is already set, by an earlier call
		// or from outside, its value is returned and no server is started.
		String base = System.getProperty("duobao.server");
		if (base == null) {
			// A delay given on the command line is left as it is.
			if (System.getProperty("duobao.drawDelayMs") == null) {
				System.setProperty("duobao.drawDelayMs", "1000");
			}
			try {
				Class<?> c = ClassLoader.getSystemClassLoader()
						.loadClass("com.ralvetec.kaixin.duobao.stubserver.StubServer");
				// Passing 0 lets the server choose the port; the Integer it returns is the port
				// actually bound, which the base URL is built from.
				int port = (Integer) c.getMethod("start", int.class).invoke(null, 0);
				base = "http://localhost:" + port;
			} catch (Exception e) {
				// Any reflection or start failure stops here with the cause attached.
				throw new IllegalStateException("server stand-in did not start", e);
			}
			System.setProperty("duobao.server", base);
		}
		return base;
	}

	/**
	 * Idles the main looper and sleeps briefly until cond is true; fails after 20 s. Counts sleeps
	 * rather than reading the clock, which Robolectric's paused looper keeps still.
	 */
	public static void waitFor(Callable<Boolean> cond) {
		try {
			// 400 tries with 50 ms sleeps give the 20 s limit. The condition is checked right
			// after each idle, so one that is already true returns without sleeping.
			for (int i = 0; i < 400; i++) {
				idle();
				if (Boolean.TRUE.equals(cond.call())) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// Exceptions from the condition and interrupts are wrapped, so a throwing condition
			// ends the wait at once instead of being retried.
			throw new IllegalStateException(e);
		}
		// Reached only when all 400 tries saw something other than TRUE.
		fail("condition not met within 20 s");
	}

	/** A rule for a test class: reset() before each test, cleanUp() after it. */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void before() {
				reset();
			}

			@Override
			protected void after() {
				cleanUp();
			}
		};
	}

	/** The server, no member logged in, an empty cart, the grid as first tab. */
	public static void reset() {
		// Starts the server if no earlier test did. The singletons below keep their state across
		// tests in the same JVM, so each is reset explicitly.
		server();
		UserService.getInstance().setUser(null);
		CartService.getInstance().clearCart();
		MainPresenter.getInstance().setPosition(0);
	}

	/**
	 * Destroys the screens the test started, which takes their callbacks off the shared
	 * services, and sets the billing stand-in back to unpaid.
	 */
	public static void cleanUp() {
		// Turned off before screens are destroyed, so a test that failed in the middle of a buy
		// does not leave payments approved for the next test.
		IAppPay.setPayForTests(false);
		for (ActivityController<?> c : SCREENS)
			c.destroy();
		SCREENS.clear();
	}

	// ---- screens ----

	/** Keeps the controller so that cleanUp destroys its activity. */
	public static <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
		SCREENS.add(c);
		return c;
	}

	public static <T extends Activity> T start(Class<T> cls, int frg) {
		return start(new Intent(app(), cls).putExtra("frg", frg), cls);
	}

	/** Starts the activity; first destroys those that finished, as the system would. */
	public static <T extends Activity> T start(Intent intent, Class<T> cls) {
		// Iterates over a copy because entries are removed from SCREENS inside the loop.
		for (ActivityController<?> f : new ArrayList<>(SCREENS))
			if (f.get().isFinishing()) {
				f.destroy();
				SCREENS.remove(f);
			}
		// setup() takes the activity through create, start and resume. It is kept before idling,
		// so cleanUp destroys it even if idling or the caller fails.
		T a = keep(Robolectric.buildActivity(cls, intent).setup()).get();
		idle();
		return a;
	}

	/** Waits until the app starts an activity of the class; returns the intent. */
	public static Intent started(Class<?> cls) {
		// A one-element array lets the lambda hand the result out.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Drains every queued started intent and keeps the last one that matches; intents that
			// don't match are consumed and lost to later checks.
			while ((i = shadowOf(app()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** The next activity the app started, or null. */
	public static Intent next() {
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Taps a list row as the user would; returns the activity intent it starts, if any. */
	public static Intent tap(Activity a, int listId, int position) {
		// Empties the started-activity queue first, so the intent returned is the one this click
		// started and not an earlier one.
		while (next() != null) {
		}
		((AdapterView<?>) a.findViewById(listId)).performItemClick(row(a, listId, position), position, position);
		return next();
	}

	/** The list's own adapter, footers and headers left out; null while the list is not shown. */
	public static ListAdapter adapter(Activity a, int listId) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		if (lv == null || lv.getAdapter() == null)
			return null;
		ListAdapter ad = (ListAdapter) lv.getAdapter();
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping
		// makes counts and positions refer to data rows only.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Data rows of the list; -1 while the list is not shown. */
	public static int rows(Activity a, int listId) {
		ListAdapter ad = adapter(a, listId);
		return ad == null ? -1 : ad.getCount();
	}

	/** The row view as the list's own adapter binds it. */
	public static View row(Activity a, int listId, int position) {
		// getView is called without a convertView, so this builds a new view each time rather than
		// returning the one on screen. It throws NullPointerException while the list is not shown.
		return adapter(a, listId).getView(position, null, (AdapterView<?>) a.findViewById(listId));
	}

	/**
	 * Taps the list's 'more' footer row, as a key or accessibility click on it does; returns the
	 * activity intent it starts, if any.
	 */
	public static Intent tapMore(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Fails unless the list has exactly one footer, so the wrapping adapter's last position is
		// that footer; for example, 5 data rows plus the footer gives p = 5.
		assertEquals(1, lv.getFooterViewsCount());
		int p = lv.getAdapter().getCount() - 1;
		while (next() != null) {
		}
		// Uses the wrapping adapter, unlike tap, because the footer is not part of the list's own
		// adapter.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
		return next();
	}

	public static String rowText(Activity a, int listId, int position, int id) {
		return text(row(a, listId, position), id);
	}

	/** Index of the round's row in a list of a member's rounds or prizes; -1 while it is not there. */
	public static int rowOf(Activity a, int listId, long actId) {
		ListAdapter ad = adapter(a, listId);
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			// Win lists hold LuckyNumberWinVoBean and buy lists UserBuyActivityVoBean; any other
			// item type fails the cast.
			ActivityVoBean r = o instanceof LuckyNumberWinVoBean ? ((LuckyNumberWinVoBean) o).getActivityVo()
					: ((UserBuyActivityVoBean) o).getActivityVo();
			if (r.getId() == actId)
				return i;
		}
		return -1;
	}

	/** Waits for the round's row in the list; returns its index. */
	public static int waitRow(Activity a, int listId, long actId) {
		waitFor(() -> rowOf(a, listId, actId) >= 0);
		// Searches again after the wait, because the lambda cannot return the index.
		return rowOf(a, listId, actId);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void toast(String text) {
		// Only the latest toast is compared, so a matching toast that was followed by another one
		// is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Pulls the list down as the user would: the layout shows its spinner and calls its listener. */
	public static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
		srl.setRefreshing(true);
		// setRefreshing(true) only shows the spinner and does not call the listener, so the
		// private mListener field is read by reflection and invoked directly.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	// ---- members, rounds and shares through the app's services (a screen must be open) ----

	public static String newMobile() {
		// The number is 158 followed by eight zero-padded random digits; for example, nextInt
		// returning 42 gives 15800000042.
		return String.format("158%08d", RANDOM.nextInt(100000000));
	}

	/** Registers a new member through RegisterService (mobile check, then register); logged in. */
	public static String member() {
		String mobile = newMobile();
		Pushed pushed = new Pushed();
		RegisterService rs = RegisterService.getInstance();
		// The callback is added before the request so the pushed code cannot be missed, and it is
		// removed in finally so a failed wait does not leave it registered on RegisterService.
		rs.addCallback(pushed);
		try {
			rs.downloadRegisterMobile(mobile);
			waitFor(() -> pushed.contains(RegisterService.Register_Mobile_OK));
			// Uses the code RegisterService holds after the mobile check; every member gets the
			// same password.
			rs.downloadRegister(mobile, "abc123", rs.getCode());
			// Waits until the logged-in user has this mobile, not just until someone is logged in,
			// since an earlier member could still be set.
			waitFor(() -> UserService.getInstance().isLogin()
					&& mobile.equals(UserService.getInstance().getUser().getMobile()));
		} finally {
			rs.removeCallback(pushed);
		}
		return mobile;
	}

	/** A service callback that records the codes the service pushes. */
	public static final class Pushed extends ArrayList<Integer> implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets the message go on to the Handler's own handling as well.
			add(msg.what);
			return false;
		}
	}

	public interface Request {
		void send(Handler h);
	}

	/** Sends one DoControl request and waits for its MesData. */
	public static MesData reply(Request r) {
		final MesData[] got = new MesData[1];
		// The handler sits on the main looper, so the reply is delivered only when waitFor idles
		// it; the MesData seen at that point is returned.
		r.send(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (MesData) msg.obj;
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** The round of the goods now on sale. */
	public static ActivityVoBean current(long goodsId) {
		return (ActivityVoBean) reply(h -> DoControl.getInstance().getActivityDetailsByGoodsId(h, goodsId)).getObj();
	}

	public static ActivityVoBean round(long actId) {
		return (ActivityVoBean) reply(h -> DoControl.getInstance().getActivityDetails(h, actId)).getObj();
	}

	/** Buys shares of a round for the member, paid by the billing stand-in; the cart is not used. */
	public static void buy(long actId, long shares) {
		GoodsVoBean g = new GoodsVoBean();
		g.setActivityId(actId);
		g.setNums(shares);
		IAppPay.setPayForTests(true);
		// Payment approval is switched on only around this one request, and the reply's state code
		// must be 294. If the assertion throws, cleanUp switches approval off.
		assertEquals(294, reply(h -> DoControl.getInstance().commitCartList(h, Collections.singletonList(g), false))
				.getStateCode());
		IAppPay.setPayForTests(false);
	}

	/** The goods' round on sale with no share sold, after selling out (to the member) one others began. */
	public static ActivityVoBean freshRound(long goodsId) {
		ActivityVoBean r = current(goodsId);
		// A round that already has shares sold is finished by buying the rest; for example, a
		// limit of 10 with 3 sold buys 7. The goods' current round is then read again, and the
		// assertion requires it to have none sold.
		if (r.getSellCount() > 0) {
			buy(r.getId(), r.getLimitCount() - r.getSellCount());
			r = current(goodsId);
		}
		assertEquals(0, r.getSellCount());
		return r;
	}

	/** Buys what is left of the round for the member and waits for its draw; returns it drawn. */
	public static ActivityVoBean drawn(ActivityVoBean r) {
		buy(r.getId(), r.getLimitCount() - r.getSellCount());
		// Asks the server afresh on each try until openStatus is 1, so the draw delay (1 s by
		// default) decides how long this takes.
		waitFor(() -> round(r.getId()).getOpenStatus() == 1);
		return round(r.getId());
	}

	/** Calls a test hook of the server stand-in, e.g. /admin/version?name=2.0. */
	public static void admin(String path) throws Exception {
		// Only opens and closes the stream; the response body is ignored, and an HTTP error
		// surfaces as an IOException.
		InputStream in = new URL(server() + path).openStream();
		in.close();
	}
}
