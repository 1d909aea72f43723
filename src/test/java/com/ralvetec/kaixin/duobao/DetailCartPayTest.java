/*
 * Tests product detail, cart and checkout through the app's screens against the test server.
 * TestSupport helpers read and change rounds: current round, drawn round, fresh round and buying
 * shares. Screens are opened with start, and waitFor polls until the data they load in the
 * background is drawn. Cart state lives in the CartService singleton, and pages that are open at
 * the same time see it at once. Payment runs through the billing SDK, with a test switch that
 * decides whether it pays.
 */
package com.ralvetec.kaixin.duobao;

import static com.ralvetec.kaixin.duobao.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.BuyRecordVoBean;
import com.ralvetec.kaixin.duobao.bean.ProductHistoryActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.UserOrderItemDetailBean;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Product detail, cart and checkout from their screens against the server
 * stand-in. Catalogue products used here: 2 (30 shares), 4 (15 shares, rounds sold out to be
 * drawn) and 6 (50 shares), one yuan a share.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCartPayTest {

	/**
	 * Product ids, one per catalogue product described above.
	 */
	private static final long TABLET = 2, COOKER = 4, CARD = 6;

	@Rule
	public final TestRule support = rule();

	@Before
	public void setUp() {
		// DoControl builds its requests on an open screen: an empty detail host stands for one.
		start(new Intent(app(), DetailActivity.class), DetailActivity.class);
	}

	/** A selling round shows its period, counts and the buy bar. */
	@Test
	public void sellingRoundShowsProgressAndTheBuyBar() {
		// The round is read before the page opens, so the values shown can be compared with it.
		ActivityVoBean r = current(CARD);
		DetailActivity a = detail("goodsId", CARD);
		assertEquals("期号：" + r.getQishu(), text(a, R.id.tv_detail_progress_state_1_identifier));
		assertEquals(String.valueOf(r.getLimitCount()), text(a, R.id.tv_detail_progress_state_1_totalcode));
		// Shares left is the limit count minus the sell count. For 50 shares with 12 sold the page
		// must show 38.
		assertEquals(String.valueOf(r.getLimitCount() - r.getSellCount()),
				text(a, R.id.tv_detail_progress_state_1_surpluscode));
		// isShown is true only when the bar and all of its ancestors are visible.
		assertTrue(a.findViewById(R.id.btn_detail_bottom_state_1_addcart).isShown());
	}

	/** A drawn round shows its winner and a bar leading to the round now on sale. */
	@Test
	public void drawnRoundShowsItsWinnerAndTheNextRound() {
		member();
		// COOKER's round is taken through its draw, so its lucky number and winner exist.
		ActivityVoBean r = drawn(current(COOKER));
		DetailActivity a = detail("actId", r.getId());
		assertEquals("幸运号码：" + r.getLuckyNumber(), text(a, R.id.tv_detail_progress_state_2_winnercode));
		assertEquals("获奖者：" + r.getLuckyUserInfo().getName(), text(a, R.id.tv_detail_progress_state_2_winner));
		// After the draw, the current round is the next one on sale, which the bar names and the
		// button opens.
		ActivityVoBean next = current(COOKER);
		assertEquals("第" + next.getQishu() + "期正在进行中", text(a, R.id.tv_detail_bottom_state_2_selling));
		a.findViewById(R.id.iv_detail_bottom_state_2_gotobuy).performClick();
		assertEquals(next.getId(), started(DetailActivity.class).getLongExtra("actId", -1));
	}

	/** The compute screen's sum, remainder and result give the round's winning code. */
	@Test
	public void computeScreenAddsUpToTheWinningCode() {
		member();
		ActivityVoBean r = drawn(current(COOKER));
		DetailActivity a = detail("actId", r.getId());
		a.findViewById(R.id.btn_detail_progress_state_2_compute).performClick();
		Intent i = started(DetailActivity.class);
		// frg 13 selects the compute page in DetailActivity.
		assertEquals(13, i.getIntExtra("frg", 0));
		DetailActivity c = start(i, DetailActivity.class);
		// The table is added after the records load, so the test polls for it.
		waitFor(() -> c.findViewById(R.id.tly_detail_compute_record_container) != null);
		TableLayout table = (TableLayout) c.findViewById(R.id.tly_detail_compute_record_container);
		assertTrue(table.getChildCount() > 0);
		long sum = 0;
		for (int k = 0; k < table.getChildCount(); k++)
			sum += Long.parseLong(((TextView) ((TableRow) table.getChildAt(k))
					.findViewById(R.id.tv_item_detail_compute_record_number)).getText().toString());
		// The winning code is the remainder plus 10000001. With a sum of 1,234,567 and 15 shares:
		// 1,234,567 % 15 = 7, so the code is 10000008.
		long yushu = sum % r.getLimitCount();
		assertEquals(r.getLuckyNumber(), String.valueOf(yushu + 10000001));
		assertEquals("幸运号码：" + r.getLuckyNumber(), text(c, R.id.tv_detail_compute_record_result_value));
		// The whole explanation text is compared exactly, with the sum, the limit count, the
		// remainder and the code filled in.
		assertEquals("1、求和：" + sum + "（上面购买时间数值之和）\n2、取余：" + sum + " %" + r.getLimitCount()
				+ "（本期总需人次）= " + yushu + "（余数）\n3、结果：" + yushu + "（余数）+ 10000001 = " + r.getLuckyNumber(),
				text(c, R.id.tv_detail_compute_record_end));
	}

	/** Two products added from their detail pages; the badge counts them. */
	@Test
	public void twoProductsAddedFromDetailShowTheirCountOnTheBadge() {
		ActivityVoBean card = current(CARD), tablet = current(TABLET);
		DetailActivity first = detail("goodsId", CARD);
		first.findViewById(R.id.btn_detail_bottom_state_1_addcart).performClick();
		// The badge counts products, not shares.
		assertEquals("1", text(first, R.id.tv_detail_bottom_state_1_cart));
		DetailActivity second = detail("goodsId", TABLET);
		second.findViewById(R.id.btn_detail_bottom_state_1_addcart).performClick();
		// A second add of the same product adds one more share to that item. The badge stays at 2
		// products, and the first page's badge follows the shared cart.
		second.findViewById(R.id.btn_detail_bottom_state_1_addcart).performClick();
		assertEquals("2", text(second, R.id.tv_detail_bottom_state_1_cart));
		assertEquals("2", text(first, R.id.tv_detail_bottom_state_1_cart));

		List<CartService.CartItem> items = CartService.getInstance().getList();
		assertEquals(card.getId(), items.get(0).getBean().getActivityId());
		// The first add puts in ten shares or all that are left, whichever is fewer. For 50 shares
		// with 43 sold, that is 7.
		assertEquals(Math.min(10, card.getLimitCount() - card.getSellCount()), items.get(0).getNumber());
		assertEquals(Math.min(10, tablet.getLimitCount() - tablet.getSellCount()) + 1, items.get(1).getNumber());
		second.findViewById(R.id.btn_detail_bottom_state_1_gotobuy).performClick();
		started(MainActivity.class);
		// The go-to-cart button opens MainActivity at position 3, the same position the cart tests
		// set before opening it.
		assertEquals(3, MainPresenter.getInstance().getPosition());
	}

	/** The buy-records tab lists the member's purchase, newest first. */
	@Test
	public void buyRecordsTabListsTheBuyer() {
		member();
		// Buys two shares of a fresh round, so the newest record is this member's and reads "2
		// times".
		buy(freshRound(CARD).getId(), 2);
		DetailActivity a = detail("goodsId", CARD);
		a.findViewById(R.id.btn_detail_buy).performClick();
		waitFor(() -> rows(a, R.id.lv_detail_buy_record_list_container) > 0);
		BuyRecordVoBean b = (BuyRecordVoBean) adapter(a, R.id.lv_detail_buy_record_list_container).getItem(0);
		assertEquals(UserService.getInstance().getUser().getId(), b.getUserId());
		assertEquals(UserService.getInstance().getUser().getName(),
				rowText(a, R.id.lv_detail_buy_record_list_container, 0, R.id.tv_item_detail_buy_record_name));
		assertEquals("参与了2人次",
				rowText(a, R.id.lv_detail_buy_record_list_container, 0, R.id.tv_item_detail_buy_record_buycode));
	}

	/** The history tab of the product lists its drawn round with the winning code. */
	@Test
	public void historyTabListsTheDrawnRound() {
		member();
		ActivityVoBean r = drawn(current(COOKER));
		DetailActivity a = detail("goodsId", COOKER);
		a.findViewById(R.id.btn_detail_history).performClick();
		waitFor(() -> rows(a, R.id.lv_detail_history_record_list_container) > 0);
		ProductHistoryActivityVoBean h = (ProductHistoryActivityVoBean) adapter(a,
				R.id.lv_detail_history_record_list_container).getItem(0);
		assertEquals(r.getId(), h.getActivityId());
		assertEquals("幸运号码：" + r.getLuckyNumber(), rowText(a, R.id.lv_detail_history_record_list_container, 0,
				R.id.tv_item_detail_history_record_state_1_winnercode));
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(R.id.lv_detail_history_record_list_container);
		// Clicking history row 0 must open that drawn round's detail by actId.
		lv.performItemClick(row(a, R.id.lv_detail_history_record_list_container, 0), 0, 0);
		assertEquals(r.getId(), started(DetailActivity.class).getLongExtra("actId", -1));
	}

	/** A tap on the 'more' row under the buy records or the history opens nothing. */
	@Test
	public void moreRowsUnderBuyRecordsAndHistoryOpenNothing() {
		member();
		// Sells out five rounds, then buys five single shares of the next. This fills both lists
		// so each ends in a footer row.
		for (int i = 0; i < 5; i++) {
			ActivityVoBean r = current(COOKER);
			buy(r.getId(), r.getLimitCount() - r.getSellCount());
		}
		ActivityVoBean r = current(COOKER);
		for (int i = 0; i < 5; i++)
			buy(r.getId(), 1);
		DetailActivity a = detail("goodsId", COOKER);
		a.findViewById(R.id.btn_detail_buy).performClick();
		waitFor(() -> rows(a, R.id.lv_detail_buy_record_list_container) > 0);
		// A tap on the footer opens nothing, because the footer consumes the touch.
		assertNull(tapMore(a, R.id.lv_detail_buy_record_list_container));
		a.findViewById(R.id.btn_detail_history).performClick();
		waitFor(() -> rows(a, R.id.lv_detail_history_record_list_container) > 0);
		assertNull(tapMore(a, R.id.lv_detail_history_record_list_container));
	}

	/** Opening the cart tab drops a sold-out round and cuts a count to what is left. */
	@Test
	public void cartTabDropsSoldOutItemsAndCutsCounts() {
		member();
		CartService cart = CartService.getInstance();
		ActivityVoBean gone = current(COOKER), few = freshRound(CARD);
		cart.addCart(gone);
		cart.addCart(few);
		// The second item is FRESH CARD's; it is set to 10 so the later purchase leaves fewer than
		// that.
		cart.editCartNum(cart.getList().get(1), 10);
		buy(gone.getId(), gone.getLimitCount() - gone.getSellCount());
		// Leaves exactly 3 shares of the round, so the cart must cut the count from 10 to 3. The
		// earlier buy sells out COOKER's round, which the cart must drop.
		buy(few.getId(), few.getLimitCount() - 3);

		// The position is set before the start so MainActivity opens on the cart tab, where the
		// check runs.
		MainPresenter.getInstance().setPosition(3);
		MainActivity main = start(new Intent(app(), MainActivity.class), MainActivity.class);
		waitFor(() -> cart.getList().size() == 1 && cart.getList().get(0).getNumber() == 3);
		assertEquals(few.getId(), cart.getList().get(0).getBean().getActivityId());
		waitFor(() -> main.findViewById(R.id.tv_main_cart_list_count) != null);
		// One item of 3 shares at one yuan each gives a total of 3.
		assertEquals("共1件商品，总计：3元", text(main, R.id.tv_main_cart_list_count));
	}

	/** A cart saved on the device comes back at the next start with its total. */
	@Test
	public void savedCartComesBackWithItsTotal() {
		CartService cart = CartService.getInstance();
		cart.addCart(current(CARD));
		cart.editCartNum(cart.getList().get(0), 3);
		cart.saveCart();
		// Clearing the singleton makes the next getInstance build a new service. The cart it
		// returns can only come from what saveCart wrote.
		ReflectionHelpers.setStaticField(CartService.class, "instance", null);
		waitFor(() -> CartService.getInstance().getList().size() == 1);
		assertEquals(3, CartService.getInstance().getTotalAmount());
	}

	/** A typed count is capped at what is left; deleting the last item empties the cart. */
	@Test
	public void cartCountIsTypedAndTheLastItemDeleted() {
		member();
		CartService cart = CartService.getInstance();
		ActivityVoBean r = freshRound(CARD);
		cart.addCart(r);
		cart.editCartNum(cart.getList().get(0), 1);
		MainPresenter.getInstance().setPosition(3);
		MainActivity main = start(new Intent(app(), MainActivity.class), MainActivity.class);
		waitFor(() -> rows(main, R.id.lv_main_cart_list_container) == 1);
		View row = row(main, R.id.lv_main_cart_list_container, 0);
		EditText number = (EditText) row.findViewById(R.id.et_item_main_cart_number);
		// Setting the text triggers the row's watcher, which writes the count to the cart at once
		// and updates the total.
		number.setText("5");
		assertEquals(5, cart.getList().get(0).getNumber());
		assertEquals("共1件商品，总计：5元", text(main, R.id.tv_main_cart_list_count));
		number.setText("999");
		// The fresh round's whole limit is left, so 999 is cut to the limit count, both in the
		// field and in the cart.
		assertEquals(String.valueOf(r.getLimitCount()), number.getText().toString());
		assertEquals(r.getLimitCount(), cart.getList().get(0).getNumber());

		row.findViewById(R.id.iv_item_main_cart_delete).performClick();
		// After the last item is deleted, the empty-cart view replaces the list.
		waitFor(() -> main.findViewById(R.id.btn_main_cart_empty_goto) != null);
		assertTrue(cart.getList().isEmpty());
	}

	/** A cart row the list binds again and again reads a typed count once. */
	@Test
	public void reboundCartRowReadsATypedCountOnce() {
		member();
		CartService.getInstance().addCart(freshRound(CARD));
		MainPresenter.getInstance().setPosition(3);
		MainActivity main = start(new Intent(app(), MainActivity.class), MainActivity.class);
		waitFor(() -> rows(main, R.id.lv_main_cart_list_container) == 1);
		View row = row(main, R.id.lv_main_cart_list_container, 0);
		// Rebinds the same row three times. If each bind added a text watcher, one edit would run
		// several times.
		for (int i = 0; i < 3; i++)
			adapter(main, R.id.lv_main_cart_list_container).getView(0, row,
					(ViewGroup) main.findViewById(R.id.lv_main_cart_list_container));
		ShadowLog.clear();
		((EditText) row.findViewById(R.id.et_item_main_cart_number)).setText("2");
		assertEquals(2, CartService.getInstance().getList().get(0).getNumber());
		// Exactly one log line under that tag shows the typed count was handled once.
		assertEquals(1, ShadowLog.getLogsForTag("mybanner").size());
	}

	/** A cart the balance covers is paid from it; the shares and codes are on the server. */
	@Test
	public void checkoutPaidByBalanceLeavesSharesAndCodes() {
		member();
		// A balance of 20 covers the 3-share order, so the balance box starts checked and nothing
		// is charged elsewhere.
		recharge(20);
		ActivityVoBean r = freshRound(CARD);
		PayActivity pay = checkout(r, 3);
		waitFor(() -> "（余额：20元）".equals(text(pay, R.id.tv_other_balance_value)));
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_other_balance_check)).isChecked());
		assertEquals("3元", text(pay, R.id.tv_pay_order_total_value));
		// An empty channel amount means no part of the order goes to another payment channel.
		assertEquals("", text(pay, R.id.tv_pay_order_channel_value));
		pay.findViewById(R.id.btn_pay_order_submit).performClick();
		waitFor(() -> "支付结果：成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> pay.findViewById(R.id.btn_pay_result_continuebuy) != null);
		// A paid order empties the cart.
		assertTrue(CartService.getInstance().getList().isEmpty());

		long me = UserService.getInstance().getUser().getId();
		UserOrderItemDetailBean codes = (UserOrderItemDetailBean) reply(
				h -> DoControl.getInstance().getOtherOrderItemDetail(h, me, r.getId())).getObj();
		// The server holds 3 shares and one code per share for this member and round.
		assertEquals(3, codes.getTotalQuantity());
		assertEquals(3, codes.getOrderItems().get(0).getLuckyNumberList().size());
		// The balance drops by the order total: 20 − 3 = 17.
		waitFor(() -> UserService.getInstance().getUser().getBalance() == 17);
	}

	/** With no balance the billing stand-in is asked, answers unpaid, and nothing is bought. */
	@Test
	public void checkoutThroughUnpaidBillingShowsTheFailure() {
		member();
		ActivityVoBean r = freshRound(CARD);
		PayActivity pay = checkout(r, 2);
		waitFor(() -> "（余额：0元）".equals(text(pay, R.id.tv_other_balance_value)));
		// With no balance the checkbox is disabled and the channel carries the full ¥2.
		assertFalse(pay.findViewById(R.id.cb_other_balance_check).isEnabled());
		assertEquals("￥2", text(pay, R.id.tv_pay_order_channel_value));
		pay.findViewById(R.id.btn_pay_order_submit).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付结果：失败"));
		assertEquals(1, CartService.getInstance().getList().size());
		// The unpaid order changed neither the cart nor the round's sell count on the server.
		assertEquals(r.getSellCount(), round(r.getId()).getSellCount());
	}

	/** The result page leads to the buy records, or back to the grid. */
	@Test
	public void resultPageOpensBuyRecordsOrGoesBackToTheGrid() {
		member();
		recharge(5);
		PayActivity pay = checkout(current(CARD), 1);
		waitFor(() -> "（余额：5元）".equals(text(pay, R.id.tv_other_balance_value)));
		pay.findViewById(R.id.btn_pay_order_submit).performClick();
		waitFor(() -> pay.findViewById(R.id.btn_pay_result_lookbuyrecord) != null);
		pay.findViewById(R.id.btn_pay_result_lookbuyrecord).performClick();
		Intent records = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(MyActivity.class.getName(), records.getComponent().getClassName());
		// frg 18 selects the buy-records page in MyActivity, and position 4 is set when it opens.
		assertEquals(18, records.getIntExtra("frg", 0));
		assertEquals(4, MainPresenter.getInstance().getPosition());
		pay.findViewById(R.id.btn_pay_result_continuebuy).performClick();
		// Continue-buy resets the main position to 0 and finishes the pay screen.
		assertEquals(0, MainPresenter.getInstance().getPosition());
		assertTrue(pay.isFinishing());
	}

	// ---- helpers ----

	/** Recharges the member's balance, paid by the billing stand-in. */
	private static void recharge(int money) {
		// The switch makes the billing SDK pay. It is turned off again so other tests, such as the
		// unpaid checkout, get unpaid billing.
		IAppPay.setPayForTests(true);
		assertEquals(294, reply(h -> DoControl.getInstance().recharge(h, money)).getStateCode());
		IAppPay.setPayForTests(false);
	}

	// ---- screens ----

	/** Opens a round's detail page (frg 12) and waits for its progress area. */
	private DetailActivity detail(String key, long id) {
		// frg 12 selects the detail page; key is "goodsId" for a product or "actId" for one round.
		DetailActivity a = start(new Intent(app(), DetailActivity.class)
				.putExtra("frg", 12).putExtra(key, id), DetailActivity.class);
		// The progress area is filled only after the round loads, so the helper waits until it has
		// a child.
		waitFor(() -> a.findViewById(R.id.fly_detail_info_progress_container) != null
				&& ((ViewGroup) a.findViewById(R.id.fly_detail_info_progress_container)).getChildCount() > 0);
		return a;
	}

	/** Puts shares of the round in the cart and opens the order screen. */
	private PayActivity checkout(ActivityVoBean r, int shares) {
		CartService cart = CartService.getInstance();
		cart.addCart(r);
		// Edits item 0, so the round must be the only item in the cart when this helper is called.
		cart.editCartNum(cart.getList().get(0), shares);
		PayActivity pay = start(new Intent(app(), PayActivity.class), PayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_order_submit) != null);
		return pay;
	}
}
