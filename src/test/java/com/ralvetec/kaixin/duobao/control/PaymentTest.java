/*
 * Exercises recharging and cart payment through InpourService and PayService, reading each outcome
 * from pushed codes, the cart and the user's balance. setUp logs in with Weibo so every test has a
 * user, and IAppPay.setPayForTests decides whether the billing SDK reports a payment. recharge()
 * adds money through the SDK path and waits for Inpour_Result_OK; cartOfTwo() loads the goods,
 * puts two shares of one round in the cart and returns a PayService with the collector attached.
 * The balance is read from UserService, so tests poll it until the server's update has arrived.
 */
package com.ralvetec.kaixin.duobao.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iapppay.sdk.main.IAppPay;
import com.ralvetec.kaixin.duobao.BaseActivity;
import com.ralvetec.kaixin.duobao.TestSupport;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.DuoBaoService;
import com.ralvetec.kaixin.duobao.service.InpourService;
import com.ralvetec.kaixin.duobao.service.LoginService;
import com.ralvetec.kaixin.duobao.service.PayService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three payment results through PayService and InpourService: paid through the billing
 * stand-in, paid by the balance without it, and unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/** What the services push; the codes overlap between services, so each step clears it first. */
	private final TestSupport.Pushed pushed = new TestSupport.Pushed();

	@Rule
	public final TestRule support = TestSupport.rule();

	@Before
	public void setUp() {
		TestSupport.start(new Intent(TestSupport.app(), BaseActivity.class), BaseActivity.class);
		LoginService.getInstance().addCallback(pushed);
		LoginService.getInstance().weiboLogin();
		TestSupport.waitFor(() -> pushed.contains(LoginService.Login_OK));
	}

	@After
	public void tearDown() {
		// LoginService is a singleton that outlives the test, so the collector must be detached
		// from it.
		LoginService.getInstance().removeCallback(pushed);
	}

	@Test
	public void rechargeIsPaidThroughTheBillingStandIn() {
		long before = balance();
		recharge(20);
		// The new balance can arrive after Inpour_Result_OK, so it is polled: a balance of 7
		// before must end at 27.
		TestSupport.waitFor(() -> balance() == before + 20);
	}

	@Test
	public void cartTheBalanceCoversIsPaidWithoutTheSdk() {
		recharge(20);
		// Makes sure the balance covers two shares before paying from it.
		TestSupport.waitFor(() -> balance() >= 2);
		long before = balance();
		// With the SDK set not to pay, a success here can only come from the balance.
		IAppPay.setPayForTests(false);
		PayService pay = cartOfTwo();
		pushed.clear();
		pay.pay(true);
		TestSupport.waitFor(() -> pushed.contains(PayService.Pay_Result_OK));
		assertEquals(0, CartService.getInstance().getList().size());
		// Two shares lower the balance by 2, so a balance of 20 before ends at 18; the cart has
		// already been emptied.
		TestSupport.waitFor(() -> balance() == before - 2);
	}

	@Test
	public void unpaidCartStaysInTheCart() {
		PayService pay = cartOfTwo();
		pushed.clear();
		pay.pay(false);
		TestSupport.waitFor(() -> pushed.contains(PayService.Pay_Result_Fail));
		assertEquals("3-->支付失败", pay.getPayMessage());
		// The failed payment leaves the cart line in place, still one entry holding two shares.
		assertEquals(1, CartService.getInstance().getList().size());
	}

	private long balance() {
		return UserService.getInstance().getUser().getBalance();
	}

	private void recharge(int money) {
		IAppPay.setPayForTests(true);
		pushed.clear();
		InpourService inpour = new InpourService();
		inpour.addCallback(pushed);
		inpour.setMoney(money);
		inpour.inpour();
		TestSupport.waitFor(() -> pushed.contains(InpourService.Inpour_Result_OK));
	}

	/** Two shares of the first round with shares left, in the cart. */
	private PayService cartOfTwo() {
		pushed.clear();
		DuoBaoService goods = new DuoBaoService();
		goods.addCallback(pushed);
		goods.downloadDuoBao();
		TestSupport.waitFor(() -> pushed.contains(DuoBaoService.DuoBao_Download_OK));
		for (GoodsVoBean bean : goods.getDuoBaoList()) {
			// Only a round with at least two shares left can take the quantity set below; the loop
			// stops at the first such round so a single line is added.
			if (bean.getRemain() >= 2) {
				CartService.getInstance().addCart(bean);
				break;
			}
		}
		// The added line's quantity is then set to two shares.
		CartService.getInstance().editCartNum(CartService.getInstance().getList().get(0), 2);
		PayService pay = new PayService();
		pay.addCallback(pushed);
		return pay;
	}
}
