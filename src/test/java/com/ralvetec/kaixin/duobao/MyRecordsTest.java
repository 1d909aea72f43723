/*
 * Runs the member area end to end against the app's server: the address book, participation
 * records and codes, a won prize from address to receipt, and recharges with their effect on the
 * balance. setUp opens an activity and then calls member(), so every test starts with a member
 * whose requests have an activity to run from. Tests build their data through TestSupport's buy,
 * freshRound and drawn helpers, open MyActivity or OtherActivity with a fragment code, and read
 * rows by list and view ids. Private helpers drive the address form's three region pickers and the
 * custom-amount dialog; win() builds prize beans so the prize adapter can be tested without any
 * request.
 */
package com.ralvetec.kaixin.duobao;

import static com.ralvetec.kaixin.duobao.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.ProductVoBean;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.fragment.my.JoinRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.WinnerRecordAdapter;
import com.ralvetec.kaixin.duobao.service.ExpressService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * My area jobs from MyActivity / OtherActivity against the server stand-in: addresses, my
 * participation records and codes, a won prize from address to receipt, recharge and balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

	/** Product 5 of the stand-in's catalogue: 10 shares of 1 each. */
	private static final long GOODS = 5;

	/**
	 * The JUnit rule from TestSupport's rule() wraps every test here, as in MainScreenTest.
	 */
	@Rule
	public final TestRule support = rule();

	@Before
	public void setUp() {
		// DoControl builds its request service from the current activity: one needs to be there.
		start(OtherActivity.class, 0);
		// member() runs only after the activity above is started.
		member();
	}

	@Test
	public void twoAddressesAddedOneEditedOneDeleted() {
		MyActivity list = start(MyActivity.class, MyActivity.AddressRecord);
		// With no address yet, the record screen must show NoDataFragment in its container before
		// any are added.
		waitFor(() -> list.getSupportFragmentManager()
				.findFragmentById(R.id.fly_my_address_record_container) instanceof NoDataFragment);
		addAddress("张三", "上海市", "上海市", "浦东新区");
		addAddress("李四", "新疆维吾尔自治区", "自治区直辖县级行政区划", "石河子市");
		assertEquals(2, rows(list, R.id.lv_my_express_address_record_list_container));
		// The row shows province, city, area and street joined with no separator: here the three
		// picked region names followed by the street that fillAddress() types.
		assertEquals("上海市上海市浦东新区长安街1号", rowText(list, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_address));
		assertEquals("新疆维吾尔自治区自治区直辖县级行政区划石河子市长安街1号", rowText(list,
				R.id.lv_my_express_address_record_list_container, 1, R.id.tv_item_my_address_record_address));

		// Tapping a row starts the edit screen, which must come prefilled; the area field shows
		// the picked area.
		MyActivity edit = start(tap(list, R.id.lv_my_express_address_record_list_container, 0), MyActivity.class);
		assertEquals("浦东新区", text(edit, R.id.tv_my_address_edit_area));
		type(edit, R.id.et_my_address_edit_name, "王五");
		click(edit, R.id.btn_my_address_edit_submit);
		toast("修改成功");
		// The list screen, still open underneath, must show the new name without being reopened.
		assertEquals("王五", rowText(list, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_name));

		MyActivity del = start(tap(list, R.id.lv_my_express_address_record_list_container, 1), MyActivity.class);
		click(del, R.id.btn_my_address_edit_del);
		// The delete asks for confirmation; only the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertEquals(1, rows(list, R.id.lv_my_express_address_record_list_container));

		// A new screen reloads from the server, so exactly the edited address must remain there.
		MyActivity again = start(MyActivity.class, MyActivity.AddressRecord);
		waitFor(() -> rows(again, R.id.lv_my_express_address_record_list_container) == 1);
		assertEquals("王五", rowText(again, R.id.lv_my_express_address_record_list_container, 0,
				R.id.tv_item_my_address_record_name));
	}

	@Test
	public void boughtSharesShowOpenWithCodesThenDrawnWithTheWinningCode() {
		// A fresh round starts at zero sold shares, so the record counts below belong to this
		// test's purchase alone.
		ActivityVoBean round = freshRound(GOODS);
		buy(round.getId(), 3);
		MyActivity join = start(MyActivity.class, MyActivity.JoinRecord);
		// waitRow gives the index of the round's row once it appears; the count label must show
		// the 3 shares bought.
		int i = waitRow(join, R.id.lv_my_buy_record_list_container, round.getId());
		assertEquals("本期参与：3人次", rowText(join, R.id.lv_my_buy_record_list_container, i,
				R.id.tv_item_my_buy_record_buycode));

		row(join, R.id.lv_my_buy_record_list_container, i).findViewById(R.id.tv_item_my_buy_record_lookbuycode)
				.performClick();
		OtherActivity orders = start(started(OtherActivity.class), OtherActivity.class);
		waitFor(() -> rows(orders, R.id.lv_other_code_record_container) == 1);
		assertEquals("本期共参与3人次", text(orders, R.id.tv_other_code_record_info));
		// Tapping the single order opens its codes, one per share, so the grid holds 3.
		OtherActivity codes = start(tap(orders, R.id.lv_other_code_record_container, 0), OtherActivity.class);
		AdapterView<?> grid = (AdapterView<?>) codes.findViewById(R.id.gv_other_code_container);
		assertEquals(3, grid.getAdapter().getCount());

		// The round is drawn first, and its lucky number is read from the round as fetched again
		// afterwards.
		String lucky = drawn(round(round.getId())).getLuckyNumber();
		MyActivity drawn = start(MyActivity.class, MyActivity.JoinRecord);
		click(drawn, R.id.btn_my_join_record_history);
		View h = row(drawn, R.id.lv_my_history_record_list_container,
				waitRow(drawn, R.id.lv_my_history_record_list_container, round.getId()));
		// In a history row, container1 shown and container2 gone select the drawn layout with its
		// winner fields.
		assertEquals(View.VISIBLE, h.findViewById(R.id.fly_item_my_history_record_container1).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.fly_item_my_history_record_container2).getVisibility());
		assertEquals("幸运号码：" + lucky, text(h, R.id.tv_item_my_history_record_state_1_winnercode));
		assertEquals("获得者：" + UserService.getInstance().getUser().getName(),
				text(h, R.id.tv_item_my_history_record_state_1_winner));
	}

	@Test
	public void tapOnTheLoadMoreFooterOpensNothingAndRowsStillOpenTheirRound() {
		// Five rounds on sale make two pages of four, so the first page ends in the footer.
		for (long g = 1; g <= 5; g++) {
			ActivityVoBean r = current(g);
			// A round with fewer than two shares left is swapped for a fresh one, so buying a
			// single share never sells it out. For example, a limit of 10 with 9 sold leaves 1, so
			// freshRound(g) is used.
			buy((r.getLimitCount() - r.getSellCount() < 2 ? freshRound(g) : r).getId(), 1);
		}
		MyActivity join = start(MyActivity.class, MyActivity.JoinRecord);
		waitFor(() -> rows(join, R.id.lv_my_buy_record_list_container) == 4);
		// tapMore returning null means the footer tap started nothing; a real row must still open
		// DetailActivity.
		assertNull(tapMore(join, R.id.lv_my_buy_record_list_container));
		assertEquals(DetailActivity.class.getName(),
				tap(join, R.id.lv_my_buy_record_list_container, 0).getComponent().getClassName());
	}

	@Test
	public void joinRecordScreenPutInPlaceOfAnotherShowsItsOwnPages() {
		ActivityVoBean round = freshRound(GOODS);
		buy(round.getId(), 1);
		MyActivity join = start(MyActivity.class, MyActivity.JoinRecord);
		waitRow(join, R.id.lv_my_buy_record_list_container, round.getId());
		// A new JoinRecordFragment replaces the one on screen and must load its own pages, so the
		// round's row must show up again.
		join.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fly_my_container, new JoinRecordFragment()).commit();
		waitRow(join, R.id.lv_my_buy_record_list_container, round.getId());
	}

	@Test
	public void recycledPrizeRowShowsTheActionOfItsOwnStatus() {
		// The adapter is filled directly with a status-1 prize and a status-0 prize; row 0's
		// action label is checked first.
		WinnerRecordAdapter adapter = new WinnerRecordAdapter(app());
		adapter.setList(Arrays.asList(win(1), win(0)));
		ListView parent = new ListView(app());
		View row = adapter.getView(0, null, parent);
		assertEquals("确认收货地址", text(row, R.id.tv_item_my_winner_record_lookexpress));
		View fresh = adapter.getView(1, null, parent);
		// Row 0's view is passed back in as convertView for the status-0 item, and it must show
		// the same label as a freshly built view.
		View recycled = adapter.getView(1, row, parent);
		assertEquals(text(fresh, R.id.tv_item_my_winner_record_lookexpress),
				text(recycled, R.id.tv_item_my_winner_record_lookexpress));
		// performClick returns false when no click listener is set, so the recycled status-0 row
		// must not keep row 0's action.
		assertFalse(recycled.findViewById(R.id.tv_item_my_winner_record_lookexpress).performClick());
	}

	@Test
	public void winnerConfirmsAddressServerShipsWinnerConfirmsReceipt() throws Exception {
		MyActivity address = start(MyActivity.class, MyActivity.AddressAdd);
		// An address is saved first, so the confirm step below lists exactly one address to
		// choose.
		fillAddress(address, "张三", "北京市", "北京市", "东城区");
		click(address, R.id.btn_my_address_add_submit);
		toast("添加成功");
		ActivityVoBean round = drawn(freshRound(GOODS));

		MyActivity prizes = start(MyActivity.class, MyActivity.WinnerRecord);
		int i = waitRow(prizes, R.id.lv_my_winner_record_list_container, round.getId());
		// A new prize starts waiting for an address, and the row's action opens the address
		// chooser.
		assertEquals("待确认地址", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));
		row(prizes, R.id.lv_my_winner_record_list_container, i).findViewById(R.id.tv_item_my_winner_record_lookexpress)
				.performClick();
		MyActivity choose = start(started(MyActivity.class), MyActivity.class);
		waitFor(() -> rows(choose, R.id.lv_my_address_record_list_container) == 1);
		// Choosing the address confirms it and closes the chooser; the prize row then moves to the
		// next state.
		tap(choose, R.id.lv_my_address_record_list_container, 0);
		toast("地址确认成功");
		assertTrue(choose.isFinishing());
		assertEquals("待发货", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));

		// The prize id for shipping is read from ExpressService after the row's action was used,
		// and the admin call ships that prize.
		long luckyId = ExpressService.getInstance().getLuckyNumberWinVoBean().getId();
		admin("/admin/ship?luckyId=" + luckyId);
		row(prizes, R.id.lv_my_winner_record_list_container, i).findViewById(R.id.tv_item_my_winner_record_lookexpress)
				.performClick();
		MyActivity express = start(started(MyActivity.class), MyActivity.class);
		// The received button shows only once the shipment has loaded, together with the tracking
		// number and the confirmed address name.
		waitFor(() -> express.findViewById(R.id.btn_my_express_info_received) != null
				&& express.findViewById(R.id.btn_my_express_info_received).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, express.findViewById(R.id.tv_my_express_info_expressnumber).getVisibility());
		assertEquals("张三", text(express, R.id.tv_my_express_info_address_name));
		click(express, R.id.btn_my_express_info_received);
		// The receipt is confirmed when the button hides; the tracking list and the prize row's
		// receipt state are checked after it.
		waitFor(() -> express.findViewById(R.id.btn_my_express_info_received).getVisibility() == View.GONE);
		assertTrue(rows(express, R.id.lv_my_express_info_container) > 0);
		assertEquals("已签收", rowText(prizes, R.id.lv_my_winner_record_list_container, i,
				R.id.tv_item_my_winner_record_expressstate));
	}

	@Test
	public void lostSessionOnThePrizeAddressListOpensLogin() {
		// A made-up session id and token stand for an expired session, so the prize address screen
		// must send the user to login and the app must count as logged out.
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
		// An amount of 0 must be refused with a toast before any payment starts.
		dialogValue("0");
		click(a, R.id.btn_my_inpour_submit);
		assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_my_inpour_rmb50);
		click(a, R.id.btn_my_inpour_submit);
		// This test never sets the pay flag, so the 50 recharge must end with a failure toast and
		// still leave one record, shown with the wrong drawable.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值结果：失败"));

		MyActivity r = start(MyActivity.class, MyActivity.InpourRecord);
		waitFor(() -> rows(r, R.id.lv_my_inpour_record_list_container) == 1);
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
		// The confirmed custom amount becomes the button's label, which is what the submit then
		// pays.
		assertEquals("30元", text(a, R.id.btn_my_inpour_rmbx));
		click(a, R.id.btn_my_inpour_submit);
		toast("充值结果：成功");
		// The balance must rise by exactly the 30 paid; it is compared with the value read before
		// the recharge.
		waitFor(() -> UserService.getInstance().getUser().getBalance() == before + 30);
	}

	// ---- screens ----

	/** Adds an address on MyActivity 16, picking its province, city and area by name. */
	private void addAddress(String name, String... region) {
		MyActivity a = start(MyActivity.class, MyActivity.AddressAdd);
		type(a, R.id.et_my_address_add_name, name);
		type(a, R.id.et_my_address_add_mobile, "13912345678");
		// Submitting with no region picked must be refused with a toast before the form is filled.
		click(a, R.id.btn_my_address_add_submit);
		assertEquals("省份不能为空", ShadowToast.getTextOfLatestToast());
		fillAddress(a, name, region);
		click(a, R.id.btn_my_address_add_submit);
		toast("添加成功");
		assertTrue(a.isFinishing());
	}

	/** Fills the form, picking the province (of all 34), city and area by their names in the dialogs. */
	private static void fillAddress(Activity a, String name, String... region) {
		type(a, R.id.et_my_address_add_name, name);
		type(a, R.id.et_my_address_add_mobile, "13912345678");
		int[] pickers = {R.id.tv_my_address_add_province, R.id.tv_my_address_add_city, R.id.tv_my_address_add_area};
		// Each picker click opens a dialog that lists that level's names; the item is chosen by
		// the index of its name, so the names given must match the dialog's texts exactly.
		for (int i = 0; i < 3; i++) {
			click(a, pickers[i]);
			ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			if (i == 0) {
				// Only the province list has a known size, 34 entries.
				assertEquals(34, d.getItems().length);
			}
			d.clickOnItem(Arrays.asList(d.getItems()).indexOf(region[i]));
		}
		type(a, R.id.et_my_address_add_address, "长安街1号");
	}

	/** A won prize of the given status, as the prize list gets it. */
	private static LuckyNumberWinVoBean win(int status) {
		// Only the goods name, the round and the status are set, which is all this adapter test
		// reads.
		ProductVoBean goods = new ProductVoBean();
		goods.setName("移动电源");
		ActivityVoBean round = new ActivityVoBean();
		round.setProductVo(goods);
		LuckyNumberWinVoBean win = new LuckyNumberWinVoBean();
		win.setActivityVo(round);
		win.setStatus(status);
		return win;
	}

	/** Types the value into the open custom-amount dialog and confirms it. */
	private static void dialogValue(String value) {
		// The latest dialog is the custom-amount one opened just before; idling lets the confirmed
		// value reach the screen.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_dialog_style_1_value)).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
