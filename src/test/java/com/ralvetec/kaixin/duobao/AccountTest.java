/*
 * Tests each account task through its own screens against the test server, using helpers from
 * TestSupport. The helpers type into views, click them, pick up the started intent and poll until
 * a condition holds. Most tests make a new member with member(), which runs both register steps
 * and leaves that member logged in. Results are checked through toasts and through the UserService
 * user. relogin is used to prove that the server now holds a changed password, mobile or name.
 */
package com.ralvetec.kaixin.duobao;

import static com.ralvetec.kaixin.duobao.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.ralvetec.kaixin.duobao.fragment.my.PersonalFragment;
import com.ralvetec.kaixin.duobao.service.ForgetService;
import com.ralvetec.kaixin.duobao.service.LoginService;
import com.ralvetec.kaixin.duobao.service.PersonalService;
import com.ralvetec.kaixin.duobao.service.RegisterService;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * Account jobs from their screens against the server stand-in: log in, third-party log in,
 * register, agreement, forgotten password, session restore and the profile edits.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Every member made by register2 gets this password, so relogin with PWD works in any test
	 * whose password is unchanged.
	 */
	private static final String PWD = "abc123";

	@Rule
	public final TestRule support = rule();

	@Test
	public void registeredMemberLogsInAfterAFreshStart() {
		String mobile = member();
		// member() left this user logged in; clearing it makes the login screen start from a
		// logged-out state.
		UserService.getInstance().setUser(null);
		LoginActivity a = start(LoginActivity.class, 0);
		type(a, R.id.et_login_mobile, mobile);
		// A wrong password first, so the test sees the error toast and stays on the screen before
		// the right one succeeds.
		type(a, R.id.et_login_password, "abc12");
		click(a, R.id.btn_login_submit);
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_login_password, PWD);
		click(a, R.id.btn_login_submit);
		started(MainActivity.class);
		assertEquals(mobile, UserService.getInstance().getUser().getMobile());
	}

	@Test
	public void qqAndWeixinLogInAsTwoMembers() {
		LoginActivity a = start(LoginActivity.class, 0);
		click(a, R.id.iv_login_qq);
		started(MainActivity.class);
		// The id is kept as a string before the user is cleared, for the comparison after the
		// second login.
		String qq = String.valueOf(UserService.getInstance().getUser().getId());
		// Clearing the user between the two icon clicks makes the second a new login. The
		// assertion then shows the two icons give different member ids.
		UserService.getInstance().setUser(null);
		click(a, R.id.iv_login_weixin);
		started(MainActivity.class);
		assertNotEquals(qq, String.valueOf(UserService.getInstance().getUser().getId()));
	}

	@Test
	public void registerWithSmsCodeAfterTheCountdown() {
		String mobile = newMobile();
		UserActivity a = register1(mobile);
		// Right after step 1 the get-code button is disabled while its countdown runs.
		assertFalse(a.findViewById(R.id.btn_user_register2_getcode).isEnabled());
		// One second at a time: each tick posts the next one.
		for (int i = 0; i < 60; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Sixty one-second steps end the countdown, so the button can ask for another code.
		assertTrue(a.findViewById(R.id.btn_user_register2_getcode).isEnabled());
		click(a, R.id.btn_user_register2_getcode);
		toast("验证码发送成功");
		// The code sent is read straight from RegisterService instead of from an SMS.
		String code = RegisterService.getInstance().getCode();
		// Adding a digit makes a code that cannot match, so the first submit must fail and the
		// second, with the real code, must pass.
		register2(a, code + "1");
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		register2(a, code);
		toast("注册成功");
		started(MainActivity.class);
		assertEquals(mobile, UserService.getInstance().getUser().getMobile());
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() throws Exception {
		UserActivity a = start(UserActivity.class, UserActivity.Register2);
		click(a, R.id.tv_user_register2_agreement);
		// The agreement link starts another UserActivity; that intent is launched so its web view
		// can be inspected.
		UserActivity page = start(started(UserActivity.class), UserActivity.class);
		WebView web = (WebView) page.findViewById(R.id.wv_user_agreement_container);
		assertEquals(server() + "/protocol_zc.html", shadowOf(web).getLastLoadedUrl());
		// Reads the page body straight from the server to check the URL the web view loaded really
		// serves the agreement heading.
		assertTrue(new java.util.Scanner(new URL(server() + "/protocol_zc.html").openStream(), "UTF-8")
				.useDelimiter("\\A").next().contains("<h3>服务协议</h3>"));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		String mobile = member();
		UserService.getInstance().setUser(null);
		UserActivity a = start(UserActivity.class, UserActivity.Forget1);
		type(a, R.id.et_user_forget1_mobile, mobile);
		click(a, R.id.btn_user_forget1_submit);
		UserActivity b = start(started(UserActivity.class), UserActivity.class);
		type(b, R.id.et_user_forget2_code, ForgetService.getInstance().getCode());
		// Only the first password field is filled, with five characters. The expected toast is the
		// length rule, so that check comes before the two fields are compared.
		type(b, R.id.et_user_forget2_password1, "xyz78");
		click(b, R.id.btn_user_forget2_submit);
		assertEquals("密码必须是6-20位字母、数字组合", ShadowToast.getTextOfLatestToast());
		type(b, R.id.et_user_forget2_password1, "xyz789");
		type(b, R.id.et_user_forget2_password2, "xyz789");
		click(b, R.id.btn_user_forget2_submit);
		toast("找回密码成功");
		// A new login with the new password shows the reset reached the server.
		relogin(mobile, "xyz789");
	}

	@Test
	public void networkReturnRestoresTheSession() {
		String mobile = member();
		UserService.getInstance().setUser(null);
		// Robolectric's network has no type name, which NetBroadCastReceiver reads.
		NetworkInfo mobileNet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobileNet, "mTypeName", "MOBILE");
		ConnectivityManager cm = (ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(mobileNet);
		// Only the connectivity broadcast is sent and no screen is opened, so any login that
		// follows is the app's own reaction to the network coming back.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The login is asynchronous, so the test polls instead of checking at once.
		waitFor(() -> UserService.getInstance().isLogin());
		assertEquals(mobile, UserService.getInstance().getUser().getMobile());
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndServed() throws Exception {
		member();
		MyActivity a = start(MyActivity.class, MyActivity.Personal);
		click(a, R.id.iv_my_personal_icon);
		// Item 0 of the avatar dialog is the choice that sends the pick intent checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back a media URI as the pick result. The app must answer by starting the crop
		// intent.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		// The cropped bitmap goes back under the "data" extra. A successful save toast then means
		// the upload finished.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("头像保存成功");
		// Fetching the new head-image URL and getting 200 with an image content type shows the
		// server stores and serves the upload.
		URL url = new URL(UserService.getInstance().getUser().getHeadImg());
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("image/"));
	}

	@Test
	public void avatarFromCameraIsCroppedOnlyAfterAShot() {
		member();
		MyActivity a = start(MyActivity.class, MyActivity.Personal);
		Fragment personal = a.getSupportFragmentManager().findFragmentById(R.id.fly_my_container);
		// The private request code is read by reflection, so the test feeds results under the same
		// code the fragment checks.
		int camera = ReflectionHelpers.getStaticField(PersonalFragment.class, "Pick_FROM_CAMERA");
		// Drains every activity started so far, so the assertions below see only what the results
		// start.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
		}
		// Robolectric has no media store to start the camera with, so its result is handed over here.
		personal.onActivityResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled shot starts nothing.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		personal.onActivityResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void nicknameIsChanged() {
		String mobile = member();
		MyActivity a = start(MyActivity.class, MyActivity.NicknameEdit);
		// Twenty-one characters, one over the limit, so submit must be refused before the valid
		// name.
		type(a, R.id.et_my_nickname_edit_name, "一二三四五六七八九十一二三四五六七八九十一");
		click(a, R.id.btn_my_nickname_edit_submit);
		assertEquals("昵称不能超过20个字符", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_my_nickname_edit_name, "新昵称");
		click(a, R.id.btn_my_nickname_edit_submit);
		toast("修改成功");
		// A successful edit finishes the edit screen.
		assertTrue(a.isFinishing());
		relogin(mobile, PWD);
		// The name is read from the freshly logged-in user, so it comes from the server and not
		// from the copy in memory.
		assertEquals("新昵称", UserService.getInstance().getUser().getName());
	}

	@Test
	public void passwordIsChanged() {
		String mobile = member();
		MyActivity a = start(MyActivity.class, MyActivity.PasswordEidt);
		type(a, R.id.et_my_password_edit_pwd, PWD);
		// Five characters and no confirmation, so the length rule is what fails first.
		type(a, R.id.et_my_password_edit_pwd1, "new78");
		click(a, R.id.btn_my_password_edit_submit);
		assertEquals("密码必须是6到20位数字、字母组合", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_my_password_edit_pwd1, "new789");
		type(a, R.id.et_my_password_edit_pwd2, "new789");
		click(a, R.id.btn_my_password_edit_submit);
		toast("修改成功!");
		relogin(mobile, "new789");
	}

	@Test
	public void mobileIsChangedWithSmsCode() {
		member();
		MyActivity a = start(MyActivity.class, MyActivity.MobileEdit);
		// Clears the field so the empty-mobile check fires before any code is asked for.
		type(a, R.id.et_my_mobile_edit_mobile, "");
		click(a, R.id.btn_my_mobile_edit_getcode);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		String mobile = newMobile();
		type(a, R.id.et_my_mobile_edit_mobile, mobile);
		click(a, R.id.btn_my_mobile_edit_getcode);
		toast("验证码发送成功");
		type(a, R.id.et_my_mobile_edit_code, PersonalService.getInstance().getCode());
		click(a, R.id.btn_my_mobile_edit_submit);
		toast("修改成功");
		// Logs in with the new mobile and the unchanged password, which shows the server moved the
		// account.
		relogin(mobile, PWD);
	}

	@Test
	public void mobileCheckCodeFailureKeepsTheMemberLoggedIn() {
		member();
		MyActivity a = start(MyActivity.class, MyActivity.MobileEdit);
		type(a, R.id.et_my_mobile_edit_mobile, newMobile());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the code request fails locally.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a, R.id.btn_my_mobile_edit_getcode);
		toast("验证码发送失败");
		// The failed request must not have logged the member out.
		assertTrue(UserService.getInstance().isLogin());
	}

	/** A new member, registered through both register steps and so logged in. */
	private String member() {
		String mobile = newMobile();
		// The code is read after step 1 has asked for it, and step 2 submits it with PWD.
		register2(register1(mobile), RegisterService.getInstance().getCode());
		started(MainActivity.class);
		return mobile;
	}

	/** Register step 1 for the mobile; returns the step 2 screen it opens. */
	private UserActivity register1(String mobile) {
		UserActivity a = start(UserActivity.class, UserActivity.Register1);
		type(a, R.id.et_user_register1_mobile, mobile);
		click(a, R.id.btn_user_register1_submit);
		// The step-1 submit starts step 2; that intent is launched so callers get the step-2
		// screen.
		return start(started(UserActivity.class), UserActivity.class);
	}

	private static void register2(Activity a, String code) {
		type(a, R.id.et_user_register2_code, code);
		type(a, R.id.et_user_register2_password1, PWD);
		type(a, R.id.et_user_register2_password2, PWD);
		click(a, R.id.btn_user_register2_submit);
	}

	/** Forgets the user in memory and logs in again as LoginActivity does. */
	private static void relogin(String mobile, String pwd) {
		UserService.getInstance().setUser(null);
		// Calls the login service directly, skipping the screen. Its result arrives
		// asynchronously, hence the wait.
		LoginService.getInstance().downloadLogin(mobile, pwd);
		waitFor(() -> UserService.getInstance().isLogin());
	}
}
