/*
 * Walks the app from the launcher intent to the main screen under Robolectric and checks the
 * product grid, the banner pager, the tab menu, the web pages with their app links, the My tab
 * before and after login, and activity recreation. Every test begins with launch(), which runs the
 * splash, advances the main looper past it and then starts the MainActivity that the splash asked
 * for. The tests read the screen only through view ids: texts() collects the shown labels of the
 * rows on screen, menu() finds a page button, and banner() finds a pager page by its picture path.
 * Tests that log in, buy or pay change CartService and UserService, and they check results on
 * those same singletons.
 */
package com.ralvetec.kaixin.duobao;

import static com.ralvetec.kaixin.duobao.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.LoginService;
import com.ralvetec.kaixin.duobao.service.PayService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Start-up and the main screen's tabs from the launcher against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The JUnit rule from TestSupport's rule() wraps every test, including the helpers each test
	 * calls.
	 */
	@Rule
	public final TestRule support = rule();

	/** The launcher opens the splash, which finishes into the main screen's product grid. */
	@Test
	public void launcherReachesTheProductGrid() {
		// The grid must already show names, because launch() waited for them. Only the first two
		// are fixed; the rest depend on server data.
		MainActivity main = launch();
		List<String> names = texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_name);
		assertEquals(Arrays.asList("智能手机", "平板电脑"), names.subList(0, 2));
		// matches() must cover the whole label: a fixed prefix, one space, one or more digits and
		// a percent sign, as in the prefix followed by " 45%".
		for (String progress : texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_buyprogress))
			assertTrue(progress, progress.matches("开奖进度 \\d+%"));
	}

	/** The menu and a swipe switch pages; the empty cart's button goes back to the grid. */
	@Test
	public void menuAndSwipeSwitchTabs() {
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_page_container);
		// tab() clicks the menu button at position 3 and idles, so the pager and the selected
		// states have settled before they are asserted.
		tab(main, 3);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(menu(main, 3).isSelected());
		assertFalse(menu(main, 0).isSelected());
		// The empty-cart button exists only once the cart page's fragment has built its empty
		// state, so the test waits for it before clicking.
		waitFor(() -> main.findViewById(R.id.btn_main_cart_empty_goto) != null);
		main.findViewById(R.id.btn_main_cart_empty_goto).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(menu(main, 0).isSelected());
		// Setting the pager directly plays the part of a swipe, so the menu's selection must
		// follow the pager's page changes and not only clicks.
		pager.setCurrentItem(4);
		assertTrue(menu(main, 4).isSelected());
		assertFalse(menu(main, 0).isSelected());
	}

	/** The "more" icon of the grid's bar opens the More page from the server. */
	@Test
	public void moreIconOpensTheMorePage() {
		MainActivity main = launch();
		// The icon is looked up inside the grid page's navigation bar, so the click lands on that
		// bar's right icon even when the same shared id appears elsewhere.
		main.findViewById(R.id.fly_main_duobao_nav).findViewById(R.id.iv_common_navigation_right_icon).performClick();
		Intent intent = started(OtherActivity.class);
		assertEquals(OtherActivity.More, intent.getIntExtra("frg", 0));
		OtherActivity other = start(intent, OtherActivity.class);
		// Idling lets the More fragment load its WebView before the last loaded URL is read.
		idle();
		WebView web = (WebView) other.findViewById(R.id.wv_other_more_container);
		assertEquals(server() + "/more.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("更多", ((TextView) other.findViewById(R.id.tv_common_navigation_title)).getText().toString());
	}

	/** The Discovery tab loads its page; an app link in it goes on to WebActivity. */
	@Test
	public void discoveryTabShowsItsPage() {
		MainActivity main = launch();
		tab(main, 2);
		idle();
		WebView web = (WebView) main.findViewById(R.id.wv_main_discovery_container);
		assertEquals(server() + "/discovery.html", shadowOf(web).getLastLoadedUrl());
		String link = "kxdb://kaixin1000.com/?type=2";
		// Calling the client directly shows whether it consumes the kxdb link. true means the
		// WebView does not load it and an ACTION_VIEW intent is started instead. Resolving that
		// intent through the package manager proves the manifest routes the link to WebActivity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(link), view.getData());
		assertEquals(WebActivity.class.getName(),
				view.resolveActivity(app().getPackageManager()).getClassName());
	}

	/** Scrolling to the end of the grid loads the second page of products. */
	@Test
	public void gridLoadsTheSecondPageAtTheEnd() {
		MainActivity main = launch();
		// Precondition: the goods checked below must not be on the first page, otherwise the test
		// would pass without any paging.
		assertFalse(texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_name).contains("话费充值卡"));
		GridView grid = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
		// Selecting the last position scrolls to the end of the grid, which is what asks for the
		// next page.
		grid.setSelection(grid.getCount() - 1);
		// Each poll looks the grid up again and selects its new last item, so scrolling keeps pace
		// with rows added while waiting.
		waitFor(() -> {
			GridView g = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
			g.setSelection(g.getCount() - 1);
			return texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_name).contains("话费充值卡");
		});
		// Goods from the first page must still be present, so the second page is appended, not
		// swapped in.
		assertTrue(texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_name).contains("移动电源"));
	}

	/** The banner header stands above the first product row, also after a pull-to-refresh. */
	@Test
	public void gridShowsTheBannerAboveTheProducts() throws Exception {
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
		// A row height of 0 means no layout has run yet. The wait needs both the banner picture
		// and a laid-out header, otherwise the height comparisons would hold trivially.
		waitFor(() -> banner(main, "/img/banner1.png") != null && grid.getChildAt(0).getHeight() > 0);
		assertBannerAboveProducts(grid);
		SwipeRefreshLayout srl = (SwipeRefreshLayout) main.findViewById(R.id.srl_main_duobao_list_container);
		pullToRefresh(srl);
		// The check must wait until refreshing has stopped and no layout is pending, so the
		// positions it compares come from the reloaded grid.
		waitFor(() -> !srl.isRefreshing() && !grid.isLayoutRequested());
		assertBannerAboveProducts(grid);
	}

	/** Tapping a banner opens its app link, which leads to the goods' detail. */
	@Test
	public void bannerOpensItsLink() {
		MainActivity main = launch();
		waitFor(() -> banner(main, "/img/banner1.png") != null);
		// The banner hands its link to WebActivity in the "url" extra; starting that intent then
		// sends the type=3 link on to DetailActivity with goodsId 1 (default -1 if absent).
		banner(main, "/img/banner1.png").performClick();
		Intent web = started(WebActivity.class);
		assertEquals("kxdb://kaixin1000.com/?type=3&goodsId=1", web.getStringExtra("url"));
		start(web, WebActivity.class);
		assertEquals(1L, started(DetailActivity.class).getLongExtra("goodsId", -1));
	}

	/** With two banners each of the three live banner pages has its own picture, also after an auto-play step. */
	@Test
	public void everyLiveBannerPageShowsAPicture() {
		MainActivity main = launch();
		waitFor(() -> banner(main, "/img/banner1.png") != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_duobao_banner_pager_container);
		for (int step = 0; step < 2; step++) {
			// The pager needs a real width before page offsets mean anything; the wait is repeated
			// on each pass because auto-play may trigger a new layout.
			waitFor(() -> !pager.isLayoutRequested() && pager.getWidth() > 0);
			// With two banners the pager keeps three live pages: the current one and one on each
			// side. Page n starts at scrollX + n × width; with width 1080 and scrollX 2160,
			// children must sit at lefts 1080, 2160 and 3240.
			for (int page = -1; page <= 1; page++) {
				boolean shown = false;
				for (int i = 0; i < pager.getChildCount(); i++)
					shown |= pager.getChildAt(i).getLeft() == pager.getScrollX() + page * pager.getWidth();
				assertTrue("no picture at page " + page + " of step " + step, shown);
			}
			// Advancing the looper six seconds lets auto-play move on, so the second pass checks
			// the pages after one step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		}
	}

	/** A tile below the banner opens its own goods; a tap on the loading footer opens nothing. */
	@Test
	public void tileBelowTheBannerOpensItsGoods() {
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
		// The banner header fills the first row of numColumns positions, so products start at
		// position numColumns. With 2 columns the header takes 0 and 1, and tile = 3 is the second
		// product of the first row.
		int tile = grid.getNumColumns() + 1;
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		// The expected goods id comes from the adapter at the same position, so the click handler
		// must apply the same header offset as the adapter.
		assertEquals(((GoodsVoBean) grid.getItemAtPosition(tile)).getGoodsId(),
				started(DetailActivity.class).getLongExtra("goodsId", -1));
		// The loading footer fills the last row; count − numColumns is its first position, e.g. 14
		// − 2 = 12.
		int footer = grid.getCount() - grid.getNumColumns();
		// A click on the footer, even with a null view, must start no activity, as next()
		// returning null shows.
		grid.performItemClick(null, footer, footer);
		assertNull(next());
	}

	/** The latest-results tab lists the drawn rounds; one bought out from the grid comes first after a tap. */
	@Test
	public void latestTabShowsTheWinnerOfADrawnRound() {
		MainActivity main = launch();
		int list = R.id.gv_main_latest_winner_list_container;
		tab(main, 1);
		waitFor(() -> !texts(main, list, R.id.tv_item_main_latest_winner_state_1_winner).isEmpty());
		// The cart and payment below need a logged-in user, so the test waits until the login has
		// gone through.
		LoginService.getInstance().qqLogin();
		waitFor(() -> UserService.getInstance().isLogin());
		// The earphones' round has 10 shares; the cart icon puts all that are left in the cart.
		row(main, "蓝牙耳机").findViewById(R.id.iv_item_main_duobao_cart).performClick();
		// Exactly one cart entry, the earphones' round, whose activity id is kept to follow that
		// round after payment.
		assertEquals(1, CartService.getInstance().getList().size());
		long actId = CartService.getInstance().getList().get(0).getBean().getActivityId();
		// The payment SDK's test flag is set before paying, and the cart is expected to empty once
		// the payment completes.
		IAppPay.setPayForTests(true);
		new PayService().pay(false);
		waitFor(() -> CartService.getInstance().getList().isEmpty());
		// Others may hold shares of the round too: the server's draw names the winner.
		waitFor(() -> round(actId).getOpenStatus() == 1);
		// The round is fetched again after the draw so its period number and lucky user match what
		// the list must show.
		ActivityVoBean r = round(actId);

		// The tab is tapped again after the draw so the list shown afterwards is the one the wait
		// reads.
		tab(main, 1);
		// The round sold out last comes first.
		waitFor(() -> texts(main, list, R.id.tv_item_main_latest_winner_title).indexOf("蓝牙耳机") == 0 && texts(main,
				list, R.id.tv_item_main_latest_winner_state_1_identifier).indexOf("期号：" + r.getQishu()) == 0);
		assertEquals("获得者：" + r.getLuckyUserInfo().getName(),
				texts(main, list, R.id.tv_item_main_latest_winner_state_1_winner).get(0));
	}

	/** The My tab offers login, then shows the member; its rows open the records. */
	@Test
	public void myTabBeforeAndAfterLogin() {
		MainActivity main = launch();
		tab(main, 4);
		// The cancel-login button exists only in the logged-out header, so its presence marks the
		// tab as ready in that state.
		waitFor(() -> main.findViewById(R.id.btn_main_my_cancel_login) != null);
		ListView rows = (ListView) main.findViewById(R.id.lv_main_my_container);
		assertEquals(Arrays.asList("个人中心", "夺宝记录", "中奖记录", "充值记录", "我的地址"),
				texts(main, R.id.lv_main_my_container, R.id.tv_item_main_my_name));
		// Before login, a tap on a record row must start LoginActivity instead of opening the
		// record.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		started(LoginActivity.class);

		main.findViewById(R.id.btn_main_my_cancel_login).performClick();
		LoginActivity login = start(started(LoginActivity.class), LoginActivity.class);
		login.findViewById(R.id.iv_login_qq).performClick();
		// The nickname view appears only in the logged-in header, so waiting for it shows the tab
		// has reacted to the login.
		waitFor(() -> main.findViewById(R.id.tv_main_my_login_nickname) != null);
		MemberVoBean me = UserService.getInstance().getUser();
		assertEquals(me.getName(), text(main, R.id.tv_main_my_login_nickname));
		assertEquals("ID：" + me.getId(), text(main, R.id.tv_main_my_login_id));
		assertEquals("余额：" + me.getBalance() + "元", text(main, R.id.tv_main_my_login_money));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		// After login, the same row opens MyActivity with a frg extra of 19.
		assertEquals(19, started(MyActivity.class).getIntExtra("frg", 0));
	}

	/** A rotation or a restored process builds each screen once more, as on its first start. */
	@Test
	public void recreatedScreensComeBackOnce() throws Exception {
		// An activity is started first so the requests that follow have a current activity; then
		// one share of the goods-2 round is bought and a round is put in the cart, so the records
		// and the pay screen have data.
		start(new Intent(app(), DetailActivity.class), DetailActivity.class);
		member();
		ActivityVoBean r = current(2);
		buy(r.getId(), 1);
		CartService.getInstance().addCart(current(2));
		long me = UserService.getInstance().getUser().getId();
		Intent[] screens = { new Intent(app(), MainActivity.class),
				new Intent(app(), DetailActivity.class).putExtra("frg", 12).putExtra("goodsId", 2L),
				new Intent(app(), MyActivity.class).putExtra("frg", MyActivity.Personal),
				new Intent(app(), MyActivity.class).putExtra("frg", MyActivity.JoinRecord),
				new Intent(app(), ZoneActivity.class).putExtra("frg", 11).putExtra("userId", me),
				new Intent(app(), OtherActivity.class).putExtra("frg", OtherActivity.CodeRecord)
						.putExtra("actId", r.getId()).putExtra("userId", me),
				new Intent(app(), PayActivity.class) };
		// setup() runs each screen through create, start, resume and visible. recreate() then
		// destroys it and builds it again from saved state, as a rotation does.
		for (Intent i : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<BaseActivity> c = keep(Robolectric.buildActivity(
					(Class<BaseActivity>) Class.forName(i.getComponent().getClassName()), i).setup());
			List<String> first = fragments(c);
			c.recreate();
			// The sorted fragment class names must match before and after recreation, so no
			// fragment is duplicated or lost; the screen's short class name labels a failure.
			assertEquals(i.getComponent().getShortClassName(), first, fragments(c));
		}
	}

	/** Starts the app as the launcher does and returns the main screen once its grid shows goods. */
	private MainActivity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The manifest's launcher entry must be the splash, so the test covers real start-up and
		// not a direct start of the main screen.
		assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
		WelcomeActivity welcome = start(intent, WelcomeActivity.class);
		// Three seconds on the main looper let the splash's delayed step run; it must then be
		// finishing and have started MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(welcome.isFinishing());
		final MainActivity main = start(started(MainActivity.class), MainActivity.class);
		waitFor(() -> !texts(main, R.id.gv_main_duobao_list_container, R.id.tv_item_main_duobao_name).isEmpty());
		return main;
	}

	private static void tab(Activity main, int position) {
		menu(main, position).performClick();
		// Idling after the click lets the page switch and the fragment work it posts run before
		// callers assert.
		idle();
	}

	/** The menu button of a page; MenuFragment gives each the page position as its id. */
	private static View menu(Activity main, int position) {
		return main.findViewById(R.id.fly_main_menu_container).findViewById(position);
	}

	/** The grid row on screen showing the goods, scrolled to. */
	private static View row(Activity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gv_main_duobao_list_container);
		// Each position is selected in turn and the rows on screen are scanned after idling,
		// because only laid-out rows have views to search. If no row ever shows the name, the test
		// fails.
		for (int p = 0; p < grid.getCount(); p++) {
			grid.setSelection(p);
			idle();
			for (int i = 0; i < grid.getChildCount(); i++) {
				TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item_main_duobao_name);
				if (tv != null && tv.getText().toString().equals(name))
					return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void assertBannerAboveProducts(GridView grid) {
		// The header is child 0 and the first product row starts at child numColumns; this holds
		// only while the first visible position is 0, which is asserted first.
		View header = grid.getChildAt(0), firstRow = grid.getChildAt(grid.getNumColumns());
		assertEquals(0, grid.getFirstVisiblePosition());
		assertTrue(header.getHeight() > 0);
		// The first product row may not start above the bottom of the header, so the header must
		// never overlap the products.
		assertTrue(firstRow.getTop() >= header.getBottom());
	}

	/** The banner page whose picture has the path, if shown. */
	private static View banner(Activity main, String path) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_duobao_banner_pager_container);
		// String.valueOf turns a missing tag into "null" instead of throwing, and a missing pager
		// gives null, so callers can poll before the banner exists.
		for (int i = 0; pager != null && i < pager.getChildCount(); i++)
			if (String.valueOf(pager.getChildAt(i).getTag()).endsWith(path))
				return pager.getChildAt(i);
		return null;
	}

	/** The texts of the views with the id in the rows of the list or grid on screen. */
	private static List<String> texts(Activity a, int listId, int id) {
		List<String> out = new ArrayList<>();
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		// Only the rows currently on screen are read, and only views that are shown, so hidden
		// state views in a row are skipped. A missing list gives an empty result.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown())
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** The screen's fragments, by class, once none is loading. */
	private static List<String> fragments(ActivityController<BaseActivity> c) {
		List<String> names = new ArrayList<>();
		// The list is cleared on every poll so names from an earlier try don't pile up; null and
		// not-yet-added fragments are skipped.
		waitFor(() -> {
			names.clear();
			for (Fragment f : c.get().getSupportFragmentManager().getFragments())
				if (f != null && f.isAdded())
					names.add(f.getClass().getSimpleName());
			return !names.contains("LoadingFragment");
		});
		// Sorting makes the comparison independent of the order the fragment manager lists
		// fragments in.
		Collections.sort(names);
		return names;
	}
}
