/*
 * Calls IServerBusiness directly against the test server and checks the parsed beans and the error
 * codes it throws as BusinessException. Most tests first register a fresh random mobile, which
 * leaves session and token cookies in DoControl; saved() reads them back so later calls can pass
 * them on. The tests cover login, product paging, a round that sells out and gets drawn, paying
 * from the balance after a recharge, and a logged-out session. Helpers build cart JSON, read a
 * round's status and poll for its draw.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetec.kaixin.duobao.TestSupport;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.ActivityVoInfo;
import com.ralvetec.kaixin.duobao.bean.LastBuyRecordsVoBean;
import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.bean.MobCheckBean;
import com.ralvetec.kaixin.duobao.bean.RechargeVoBean;
import com.ralvetec.kaixin.duobao.bean.UserOrderItemDetailBean;
import com.ralvetec.kaixin.duobao.beando.AllProducts;
import com.ralvetec.kaixin.duobao.beando.LastBuyRecordsVo;
import com.ralvetec.kaixin.duobao.beando.RechargeVo;
import com.ralvetec.kaixin.duobao.beando.UserInfo;
import com.ralvetec.kaixin.duobao.config.A.NetWorkRequestUrls;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.exception.BusinessException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

import java.util.Random;

/** The requests of IServerBusiness against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IServerBusinessTest {

	private IServerBusiness biz;

	@Before
	public void setUp() {
		TestSupport.server();
		// getInstance needs an activity, so a real one is built through Robolectric.
		biz = IServerBusiness.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void registerThenLoginSavesTheCookies() throws Exception {
		String mobile = newMobile();
		MemberVoBean user = register(mobile, "pw1");
		assertEquals(mobile, user.getMobile());
		// The mobile is now taken, so the uniqueness check fails with 277, and a login with the
		// wrong password fails with the same code.
		assertCode(277, () -> biz.userUniqueCheck(NetWorkRequestUrls.s_userUniqueCheck, mobile));
		assertCode(277, () -> biz.userLogin(NetWorkRequestUrls.s_userLogin, mobile, "wrong", "b", "c", "u"));

		String registerToken = saved("token");
		UserInfo login = (UserInfo) biz.userLogin(NetWorkRequestUrls.s_userLogin, mobile, "pw1", "b", "c", "u");
		assertEquals(user.getId(), login.getUserInfo().getId());
		// A successful login replaces the token cookie the registration had saved.
		assertNotEquals(registerToken, saved("token"));
		UserInfo info = (UserInfo) biz.getMemberInfo(NetWorkRequestUrls.s_memberInfo, user.getId(), saved("session"),
				saved("token"));
		assertEquals(mobile, info.getUserInfo().getMobile());
	}

	@Test
	public void productsComeInPagesUpToTheLastOne() throws Exception {
		AllProducts first = (AllProducts) biz.getAllProductsToDo(NetWorkRequestUrls.s_ALL_productUrl, 1);
		AllProducts last = (AllProducts) biz.getAllProductsToDo(NetWorkRequestUrls.s_ALL_productUrl, 2);
		assertEquals(6, first.getTotalRecords());
		assertEquals(first.getPageSize(), first.getGoods().size());
		// With 6 records and a full first page, page 2 holds the rest, e.g. a page size of 4
		// leaves 2; asking for page 3, past the last one, throws 263.
		assertEquals(first.getTotalRecords(), first.getPageSize() + last.getGoods().size());
		assertEquals(2, last.getPage());
		assertCode(263, () -> biz.getAllProductsToDo(NetWorkRequestUrls.s_ALL_productUrl, 3));
	}

	@Test
	public void aSoldOutRoundIsDrawnByTheRuleAndANewRoundOpens() throws Exception {
		MemberVoBean user = register(newMobile(), "pw");
		ActivityVoBean round = (ActivityVoBean) biz.getLastActivityDetails(NetWorkRequestUrls.s_LastActivityDetails, "5");
		// Buying every share still left sells the round out.
		long left = round.getLimitCount() - round.getSellCount();
		String tradeId = (String) biz.commitCartList(NetWorkRequestUrls.s_submitOrderPayInfo, user.getId() + "",
				"{\"reqBalance\":0}", cart(round.getId(), left), saved("session"), saved("token"));
		// Committing the order puts the round at status 1; checking the trade then moves it to 4.
		assertEquals(1, status(round.getId()));
		biz.getCheckTradeData(NetWorkRequestUrls.s_checkTradeData, tradeId, user.getId(), saved("session"),
				saved("token"));
		assertEquals(4, status(round.getId()));

		// The draw comes some time after the sale, so drawn() is polled until getActivityInfo
		// stops throwing.
		TestSupport.waitFor(() -> drawn(round.getId()) != null);
		String luckyNumber = drawn(round.getId()).getLuckyNumber();
		LastBuyRecordsVo compute = (LastBuyRecordsVo) biz.getLastBuyRecord(NetWorkRequestUrls.s_lastBuyForOpen,
				round.getId() + "");
		assertTrue(compute.getLastBuyRecords().size() <= 50);
		long sum = 0;
		for (LastBuyRecordsVoBean record : compute.getLastBuyRecords()) {
			sum += record.getHms();
		}
		// The winning number comes from up to 50 last purchases: their hms values are summed,
		// taken modulo the round's share count and offset by 10000001, e.g. a sum of 123456 with
		// 100 shares gives 10000057.
		assertEquals(String.valueOf(sum % round.getLimitCount() + 10000001), luckyNumber);
		UserOrderItemDetailBean mine = (UserOrderItemDetailBean) biz.getOrderItemDetail(
				NetWorkRequestUrls.s_orderItemDetail, user.getId(), round.getId());
		assertEquals(left, mine.getTotalQuantity());
		ActivityVoBean next = (ActivityVoBean) biz.getLastActivityDetails(NetWorkRequestUrls.s_LastActivityDetails, "5");
		// A new round of the same product opens with the next qishu and nothing sold.
		assertEquals(round.getQishu() + 1, next.getQishu());
		assertEquals(0, next.getSellCount());
	}

	@Test
	public void anOrderTheBalanceCoversIsPaidAtOnce() throws Exception {
		MemberVoBean user = register(newMobile(), "pw");
		String session = saved("session");
		String token = saved("token");
		String recharge = (String) biz.haveRecharge(NetWorkRequestUrls.s_recharge, user.getId(), "IAPPPAY", 5,
				session, token);
		RechargeVoBean open = ((RechargeVo) biz.getMemberRechargeRecord(NetWorkRequestUrls.s_RechargeRecord, 1,
				user.getId(), session, token)).getRechargeVos().get(0);
		// The recharge record stays at status 0 until getCheckTradeData confirms the trade and
		// credits the 5 to the balance.
		assertEquals(0, open.getStatus());
		biz.getCheckTradeData(NetWorkRequestUrls.s_checkTradeData, recharge, user.getId(), session, token);

		ActivityVoBean round = (ActivityVoBean) biz.getLastActivityDetails(NetWorkRequestUrls.s_LastActivityDetails, "6");
		// One share: any round on sale has one left, whatever other tests bought.
		biz.commitCartList(NetWorkRequestUrls.s_submitOrderPayInfo, user.getId() + "", "{\"reqBalance\":1}",
				cart(round.getId(), 1), session, token);
		UserInfo info = (UserInfo) biz.getMemberInfo(NetWorkRequestUrls.s_memberInfo, user.getId(), session, token);
		// Paying with reqBalance 1 takes the share from the balance at once: 5 minus one share
		// leaves 4, and that one share gets one lucky number.
		assertEquals(4, info.getUserInfo().getBalance());
		UserOrderItemDetailBean mine = (UserOrderItemDetailBean) biz.getOrderItemDetail(
				NetWorkRequestUrls.s_orderItemDetail, user.getId(), round.getId());
		assertEquals(1, mine.getOrderItems().get(0).getLuckyNumberList().size());
	}

	@Test
	public void aLostSessionIs265() throws Exception {
		MemberVoBean user = register(newMobile(), "pw");
		String session = saved("session");
		String token = saved("token");
		// Logging out ends the session on the server, so reusing its cookies afterwards gives 265.
		biz.loginOut(NetWorkRequestUrls.s_loginOut, user.getId(), session);
		assertCode(265, () -> biz.getMemberBalance(NetWorkRequestUrls.s_memberBalance, user.getId(), session, token));
	}

	// ---------------------------------------------------------------- helpers

	private interface Call {
		/**
		 * Lets the lambdas passed to assertCode throw the checked BusinessException.
		 */
		Object run() throws BusinessException;
	}

	/**
	 * Passes only if the call throws a BusinessException with this code; a normal return fails the
	 * test and other exceptions propagate.
	 */
	private static void assertCode(int code, Call call) {
		try {
			call.run();
			fail("expected " + code);
		} catch (BusinessException e) {
			assertEquals(code, e.errorCode);
		}
	}

	private static String newMobile() {
		// 139 plus a number from 10000000 to 99999999 gives 11 digits, random so each test
		// registers a mobile not yet taken.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	private MemberVoBean register(String mobile, String password) throws BusinessException {
		// Registration needs the check code the uniqueness check returns, so the two calls must
		// run in this order.
		MobCheckBean check = (MobCheckBean) biz.userUniqueCheck(NetWorkRequestUrls.s_userUniqueCheck, mobile);
		UserInfo info = (UserInfo) biz.userRegister(NetWorkRequestUrls.s_userregister, check.getCheckcode(), mobile,
				password, "u", "c", "b");
		return info.getUserInfo();
	}

	/** The cookie HttpCommunication saved in DoControl ("session" or "token"). */
	private static String saved(String field) {
		String value = ReflectionHelpers.getField(DoControl.getInstance(), field);
		assertNotNull(value);
		return value;
	}

	private static String cart(long actId, long nums) {
		// For example cart(12, 3) gives [{"actId":12,"nums":3}].
		return "[{\"actId\":" + actId + ",\"nums\":" + nums + "}]";
	}

	private int status(long actId) throws BusinessException {
		return ((ActivityVoBean) biz.getActivityDetails(NetWorkRequestUrls.s_ActivityDetails, actId + "")).getStatus();
	}

	private ActivityVoInfo drawn(long actId) {
		try {
			return (ActivityVoInfo) biz.getActivityInfo(NetWorkRequestUrls.s_activityInfo, actId);
		} catch (BusinessException e) {
			return null;
		}
	}
}
