package com.ralvetec.kaixin.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.ExpressService;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * My area jobs from MyActivity / OtherActivity against the server stand-in: addresses, my
 * participation records and codes, a won prize from address to receipt, recharge and balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

	/** Product 5 of the stand-in's catalogue: 10 shares of 1 each. */
	private static final long GOODS = 5;
	private static final Random RANDOM = new Random();
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void setUp() {
		TestSupport.server();
		UserService.getInstance().setUser(null);
		// DoControl builds its request service from the current activity: one needs to be there.
		start(OtherActivity.class, 0);
		member();
	}

	@After
	public void tearDown() {
		IAppPay.setPayForTests(false);
		for (ActivityController<?> c : controllers)
			c.destroy();
	}

	@Test
	public void twoAddressesAddedOneEditedOneDeleted() {
		MyActivity list = start(MyActivity.class, MyActivity.AddressRecord);
		TestSupport.waitFor(() -> list.getSupportFragmentManager()
				.findFragmentById(R.id.fly_my_address_record_container) instanceof NoDataFragment);
		addAddress("张三", 0);
		addAddress("李四", 1);
		assertEquals(2, rows(list, R.id.lv_my_express_address_record_list_container));
		assertEquals("北京市北京市东城区长安街1号", rowText(list, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_address));

		MyActivity edit = start(tap(list, R.id.lv_my_express_address_record_list_container, 0), MyActivity.class);
		assertEquals("东城区", ((TextView) edit.findViewById(R.id.tv_my_address_edit_area)).getText().toString());
		type(edit, R.id.et_my_address_edit_name, "王五");
		click(edit, R.id.btn_my_address_edit_submit);
		toast("修改成功");
		assertEquals("王五", rowText(list, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_name));

		MyActivity del = start(tap(list, R.id.lv_my_express_address_record_list_container, 1), MyActivity.class);
		click(del, R.id.btn_my_address_edit_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertEquals(1, rows(list, R.id.lv_my_express_address_record_list_container));

		MyActivity again = start(MyActivity.class, MyActivity.AddressRecord);
		TestSupport.waitFor(() -> rows(again, R.id.lv_my_express_address_record_list_container) == 1);
		assertEquals("王五", rowText(again, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_name));
	}

	@Test
	public void boughtSharesShowOpenWithCodesThenDrawnWithTheWinningCode() {
		ActivityVoBean round = freshRound();
		buy(round, 3);
		MyActivity join = start(MyActivity.class, MyActivity.JoinRecord);
		int i = waitRow(join, R.id.lv_my_buy_record_list_container, round.getId());
		assertEquals("本期参与：3人次", rowText(join, R.id.lv_my_buy_record_list_container, i,
				R.id.tv_item_my_buy_record_buycode));

		row(join, R.id.lv_my_buy_record_list_container, i).findViewById(R.id.tv_item_my_buy_record_lookbuycode)
				.performClick();
		OtherActivity orders = start(started(OtherActivity.class), OtherActivity.class);
		TestSupport.waitFor(() -> rows(orders, R.id.lv_other_code_record_container) == 1);
		assertEquals("本期共参与3人次", text(orders, R.id.tv_other_code_record_info));
		OtherActivity codes = start(tap(orders, R.id.lv_other_code_record_container, 0), OtherActivity.class);
		AdapterView<?> grid = (AdapterView<?>) codes.findViewById(R.id.gv_other_code_container);
		assertEquals(3, grid.getAdapter().getCount());

		buy(round, (int) round.getLimitCount() - 3);
		TestSupport.waitFor(() -> round(round.getId()).getOpenStatus() == 1);
		String lucky = round(round.getId()).getLuckyNumber();
		MyActivity drawn = start(MyActivity.class, MyActivity.JoinRecord);
		click(drawn, R.id.btn_my_join_record_history);
		View h = row(drawn, R.id.lv_my_history_record_list_container,
				waitRow(drawn, R.id.lv_my_history_record_list_container, round.getId()));
		assertEquals(View.VISIBLE, h.findViewById(R.id.fly_item_my_history_record_container1).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.fly_item_my_history_record_container2).getVisibility());
		assertEquals("幸运号码：" + lucky, ((TextView) h.findViewById(R.id.tv_item_my_history_record_state_1_winnercode))
				.getText().toString());
		assertEquals("获得者：" + UserService.getInstance().getUser().getName(),
				((TextView) h.findViewById(R.id.tv_item_my_history_record_state_1_winner)).getText().toString());
	}

	@Test
	public void winnerConfirmsAddressServerShipsWinnerConfirmsReceipt() throws Exception {
		MyActivity address = start(MyActivity.class, MyActivity.AddressAdd);
		fillAddress(address, "张三", 0);
		click(address, R.id.btn_my_address_add_submit);
		toast("添加成功");
		ActivityVoBean round = freshRound();
		buy(round, (int) round.getLimitCount());
		TestSupport.waitFor(() -> round(round.getId()).getOpenStatus() == 1);

		MyActivity prizes = start(MyActivity.class, MyActivity.WinnerRecord);
		int i = waitRow(prizes, R.id.lv_my_winner_record_list_container, round.getId());
		assertEquals("待确认地址", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));
		row(prizes, R.id.lv_my_winner_record_list_container, i).findViewById(R.id.tv_item_my_winner_record_lookexpress)
				.performClick();
		MyActivity choose = start(started(MyActivity.class), MyActivity.class);
		TestSupport.waitFor(() -> rows(choose, R.id.lv_my_address_record_list_container) == 1);
		tap(choose, R.id.lv_my_address_record_list_container, 0);
		toast("地址确认成功");
		assertTrue(choose.isFinishing());
		assertEquals("待发货", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));

		long luckyId = ExpressService.getInstance().getLuckyNumberWinVoBean().getId();
		InputStream in = new URL(TestSupport.server() + "/admin/ship?luckyId=" + luckyId).openStream();
		in.close();
		row(prizes, R.id.lv_my_winner_record_list_container, i).findViewById(R.id.tv_item_my_winner_record_lookexpress)
				.performClick();
		MyActivity express = start(started(MyActivity.class), MyActivity.class);
		TestSupport.waitFor(() -> express.findViewById(R.id.btn_my_express_info_received) != null
				&& express.findViewById(R.id.btn_my_express_info_received).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, express.findViewById(R.id.tv_my_express_info_expressnumber).getVisibility());
		assertEquals("张三", text(express, R.id.tv_my_express_info_address_name));
		click(express, R.id.btn_my_express_info_received);
		TestSupport.waitFor(() -> express.findViewById(R.id.btn_my_express_info_received).getVisibility() == View.GONE);
		assertTrue(rows(express, R.id.lv_my_express_info_container) > 0);
		assertEquals("已签收", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));
	}

	@Test
	public void lostSessionOnThePrizeAddressListOpensLogin() {
		DoControl.getInstance().saveJSESSIONID("lost");
		DoControl.getInstance().saveAutoken("lost");
		start(MyActivity.class, MyActivity.ExpressAddressRecord);
		started(LoginActivity.class);
		assertFalse(UserService.getInstance().isLogin());
	}

	@Test
	public void unpaidRechargeShowsItsFailureAndAnOpenRecord() {
		MyActivity a = start(MyActivity.class, MyActivity.Inpour);
		click(a, R.id.btn_my_inpour_rmbx);
		dialogValue("0");
		click(a, R.id.btn_my_inpour_submit);
		assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_my_inpour_rmb50);
		click(a, R.id.btn_my_inpour_submit);
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值结果：失败"));

		MyActivity r = start(MyActivity.class, MyActivity.InpourRecord);
		TestSupport.waitFor(() -> rows(r, R.id.lv_my_inpour_record_list_container) == 1);
		assertEquals("50元", rowText(r, R.id.lv_my_inpour_record_list_container, 0, R.id.tv_item_my_inpour_record_money));
		ImageView result = (ImageView) row(r, R.id.lv_my_inpour_record_list_container, 0)
				.findViewById(R.id.iv_item_my_inpour_record_result);
		assertEquals(R.drawable.wrong, shadowOf(result.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void paidCustomRechargeRaisesTheBalance() {
		long before = UserService.getInstance().getUser().getBalance();
		IAppPay.setPayForTests(true);
		MyActivity a = start(MyActivity.class, MyActivity.Inpour);
		click(a, R.id.btn_my_inpour_rmbx);
		dialogValue("30");
		assertEquals("30元", text(a, R.id.btn_my_inpour_rmbx));
		click(a, R.id.btn_my_inpour_submit);
		toast("充值结果：成功");
		TestSupport.waitFor(() -> UserService.getInstance().getUser().getBalance() == before + 30);
	}

	// ---- shared setup: a new logged-in member, rounds and shares through the app's services ----

	/** Registers a new member through RegisterService (mobile check, then register); logged in. */
	private static void member() {
		String mobile = String.format("159%08d", RANDOM.nextInt(100000000));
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

	/** The round of GOODS now on sale, after selling out (to this member) any round others began. */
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

	// ---- screens ----

	/** Adds an address on MyActivity 16, picking the first city of province p, and its first area. */
	private void addAddress(String name, int p) {
		MyActivity a = start(MyActivity.class, MyActivity.AddressAdd);
		type(a, R.id.et_my_address_add_name, name);
		type(a, R.id.et_my_address_add_mobile, "13912345678");
		click(a, R.id.btn_my_address_add_submit);
		assertEquals("省份不能为空", ShadowToast.getTextOfLatestToast());
		fillAddress(a, name, p);
		click(a, R.id.btn_my_address_add_submit);
		toast("添加成功");
		assertTrue(a.isFinishing());
	}

	private static void fillAddress(Activity a, String name, int p) {
		type(a, R.id.et_my_address_add_name, name);
		type(a, R.id.et_my_address_add_mobile, "13912345678");
		click(a, R.id.tv_my_address_add_province);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p);
		click(a, R.id.tv_my_address_add_city);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(a, R.id.tv_my_address_add_area);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(a, R.id.et_my_address_add_address, "长安街1号");
	}

	/** Types the value into the open custom-amount dialog and confirms it. */
	private static void dialogValue(String value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_dialog_style_1_value)).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Index of the round's row in a list of my records or prizes; -1 while it is not there. */
	private static int rowOf(Activity a, int listId, long actId) {
		ListAdapter ad = adapter(a, listId);
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			ActivityVoBean r = o instanceof LuckyNumberWinVoBean ? ((LuckyNumberWinVoBean) o).getActivityVo()
					: ((UserBuyActivityVoBean) o).getActivityVo();
			if (r.getId() == actId)
				return i;
		}
		return -1;
	}

	/** Waits for the round's row in the list; returns its index. */
	private static int waitRow(Activity a, int listId, long actId) {
		TestSupport.waitFor(() -> rowOf(a, listId, actId) >= 0);
		return rowOf(a, listId, actId);
	}

	private <T extends Activity> T start(Class<T> cls, int frg) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("frg", frg), cls);
	}

	/** Starts the activity; first destroys those that finished, as the system would. */
	private <T extends Activity> T start(Intent intent, Class<T> cls) {
		for (ActivityController<?> f : new ArrayList<>(controllers))
			if (f.get().isFinishing()) {
				f.destroy();
				controllers.remove(f);
			}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Waits until the app starts an activity of the class; returns the intent. */
	private static Intent started(final Class<?> cls) {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (cls.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps a list row as the user would; returns the activity intent it starts, if any. */
	private static Intent tap(Activity a, int listId, int position) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		lv.performItemClick(row(a, listId, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ListAdapter adapter(Activity a, int listId) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		if (lv == null || lv.getAdapter() == null)
			return null;
		ListAdapter ad = (ListAdapter) lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Data rows of the list (footers left out); -1 while the list is not shown. */
	private static int rows(Activity a, int listId) {
		ListAdapter ad = adapter(a, listId);
		return ad == null ? -1 : ad.getCount();
	}

	/** The row view as the list's own adapter binds it. */
	private static View row(Activity a, int listId, int position) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		return adapter(a, listId).getView(position, null, lv);
	}

	private static String rowText(Activity a, int listId, int position, int id) {
		return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(final String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
