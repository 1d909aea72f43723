/*
 * Drives the service classes end to end against the test server and checks what they leave behind
 * in DoControl and UserService. Each test registers the shared Pushed collector as a callback and
 * then polls TestSupport.waitFor until an expected code arrives, because the services reply
 * asynchronously. login() is the common start for the session tests: it clears the user, runs a QQ
 * login and waits for Login_OK. Only LoginService is a singleton here, so tearDown detaches the
 * collector from it; the other services are created per test and dropped with it.
 */
package com.ralvetec.kaixin.duobao.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralvetec.kaixin.duobao.BaseActivity;
import com.ralvetec.kaixin.duobao.TestSupport;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.service.BalanceService;
import com.ralvetec.kaixin.duobao.service.DuoBaoService;
import com.ralvetec.kaixin.duobao.service.LoginService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.service.ZoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * DoControl through the services against the server stand-in: paging, a login reply and a lost
 * session.
 */
@RunWith(RobolectricTestRunner.class)
public class DoControlTest {

	private final TestSupport.Pushed pushed = new TestSupport.Pushed();

	@Rule
	public final TestRule support = TestSupport.rule();

	@Before
	public void setUp() {
		TestSupport.start(new Intent(TestSupport.app(), BaseActivity.class), BaseActivity.class);
	}

	@After
	public void tearDown() {
		// Without this the singleton would keep pushing codes into a collector from a finished
		// test.
		LoginService.getInstance().removeCallback(pushed);
	}

	@Test
	public void goodsPagesFillOneListUntilTheServerSaysYes() {
		DuoBaoService service = new DuoBaoService();
		service.addCallback(pushed);
		service.downloadDuoBao();
		TestSupport.waitFor(() -> pushed.contains(DuoBaoService.DuoBao_Download_OK));
		List<GoodsVoBean> first = service.getDuoBaoList();
		int size = first.size();
		assertTrue(service.isMore());
		service.moreDuoBao();
		TestSupport.waitFor(() -> pushed.contains(DuoBaoService.DuoBao_More_OK));
		// The second page is appended to the very list object returned after the first page, so a
		// reference kept from page one sees both pages; isMore turns false once the last page is
		// in.
		assertSame(first, service.getDuoBaoList());
		assertTrue(first.size() > size);
		assertFalse(service.isMore());
	}

	@Test
	public void emptyFirstPageComesAsNull() {
		ZoneService service = new ZoneService();
		// No user has this id, so the first winner-record page is empty and the service pushes
		// WinnerRecord_Download_Null instead of a download-OK code with an empty list.
		service.setUserId(999999);
		service.addCallback(pushed);
		service.downloadWinnerRecord();
		TestSupport.waitFor(() -> pushed.contains(ZoneService.WinnerRecord_Download_Null));
	}

	@Test
	public void thirdLoginReachesLoginService() {
		login();
		assertEquals(UserService.getInstance().getUser().getId(), DoControl.getInstance().getUserId());
	}

	@Test
	public void lostSessionDropsTheUser() {
		login();
		// A token the server never issued makes the next request come back as not logged in; the
		// service then pushes NoLogin, clears UserService's user and resets DoControl's user id to
		// 0.
		DoControl.getInstance().saveAutoken("lost");
		pushed.clear();
		BalanceService balance = new BalanceService();
		balance.addCallback(pushed);
		balance.downloadBalance();
		TestSupport.waitFor(() -> pushed.contains(BalanceService.NoLogin));
		assertNull(UserService.getInstance().getUser());
		assertEquals(0, DoControl.getInstance().getUserId());
	}

	private void login() {
		// Clearing the codes and the user first means the wait below can only be met by this
		// login's own Login_OK.
		pushed.clear();
		UserService.getInstance().setUser(null);
		LoginService.getInstance().addCallback(pushed);
		LoginService.getInstance().qqLogin();
		TestSupport.waitFor(() -> pushed.contains(LoginService.Login_OK));
	}
}
