/*
 * Robolectric tests of phone registration, password login, Weibo, WeChat and QQ sign-in, phone
 * binding and password reset. They drive the real screens by typing and clicking, then check
 * toasts, started screens, saved preferences and the state recorded by a StubServer rule. Before
 * each test, @Before calls setBluetoothAddress and clears Constant.backAfterLogin. Results that
 * arrive after a click are polled for, as a toast, a started screen or a closed dialog, instead of
 * being read at once.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.smssdk.SMSSDK;

import com.quasato.service.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts from a fresh StubServer.
	 */
	@Rule
	public StubServer server = new StubServer();

	@Before
	public void device() {
		setBluetoothAddress();
		// This is a static flag, so it is cleared here; otherwise a value set by one test would
		// reach the next.
		Constant.backAfterLogin = false;
	}

	private static void toast(String text) throws Exception {
		// Polls until the latest toast has exactly this text. Tests read the toast at once where
		// it appears during the click, and use this where it comes later.
		StubServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void settle() throws Exception {
		// Gives late work 300 ms and then runs what is queued on the main looper, so a later
		// assertNull(nextStarted()) also covers screens started late.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registersByPhone() throws Exception {
		RegistOneActivity one = start(RegistOneActivity.class);
		Spannable terms = (Spannable) ((TextView) one.findViewById(R.id.regist_one_protocol)).getText();
		List<String> links = new ArrayList<String>();
		// Clicks each clickable span that is not a URLSpan and records its text with the screen it
		// started, so both the wording and the order of the two links are checked.
		for (ClickableSpan s : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
			if (!(s instanceof URLSpan)) {
				s.onClick(one.findViewById(R.id.regist_one_protocol));
				links.add(terms.subSequence(terms.getSpanStart(s), terms.getSpanEnd(s)) + ">" + nextStarted().getComponent().getShortClassName());
			}
		}
		assertEquals("[服务条款>.ServiceActivity, 隐私条款>.PrivacyActivity]", links.toString());

		type(one, R.id.regist_one_phone, "13700137000");
		click(one, R.id.regist_one_next);
		// The awaited intent starts the second screen, so that screen gets whatever extras the
		// first screen put in.
		RegistTwoActivity two = start(RegistTwoActivity.class, awaitStarted(RegistTwoActivity.class));
		assertEquals("验证码已发送 ", ShadowToast.getTextOfLatestToast());
		String first = StubServer.sms("13700137000");
		assertNotNull(first);

		// resend, once the countdown is over: a new code, on a fresh screen that takes this one's place
		idle(30000);
		// Once 30 seconds of idle time pass, the countdown is over and the button offers a resend.
		assertEquals("重获验证码", text(two, R.id.regist_two_chongfa));
		ShadowToast.reset();
		click(two, R.id.regist_two_chongfa);
		toast("验证码已发送 ");
		// Resending finishes this screen and starts a new one for the same phone, and the test
		// continues on the new screen.
		Intent again = nextStarted(RegistTwoActivity.class);
		assertEquals("13700137000", again.getStringExtra("phone"));
		assertTrue(two.isFinishing());
		two = start(RegistTwoActivity.class, again);

		// StubServer.sms reads the code now held for the phone, which is the one sent by the
		// resend.
		type(two, R.id.regist_two_yanzhengma, StubServer.sms("13700137000"));
		type(two, R.id.regist_two_password, "secret1");
		type(two, R.id.regist_two_nickname, "小新");
		click(two, R.id.regist_two_regist);
		awaitStarted(HomeMainActivity.class);
		// Login data saved on the device must match what the server stored for the new user.
		assertEquals(StubServer.state("users/phone=13700137000/hash"), preference("hash"));
		assertEquals(StubServer.state("users/phone=13700137000/domain"), preference("domain"));
		assertEquals(StubServer.state("users/phone=13700137000/logo"), preference("logo"));
		assertEquals("小新", StubServer.state("users/phone=13700137000/username"));
		assertEquals("secret1", StubServer.state("users/phone=13700137000/password"));
		assertNull("a code serves once", StubServer.sms("13700137000"));
	}

	@Test
	public void phoneTypedWithSpacesReachesTheServer() throws Exception {
		RegistOneActivity one = start(RegistOneActivity.class);
		// With spaces, the number is refused on the first screen.
		type(one, R.id.regist_one_phone, "137 0013 7000");
		click(one, R.id.regist_one_next);
		toast("请输入正确的手机号");

		// The later screens are then opened directly with the spaced number. The forget screen and
		// both resends show the wrong-number toast, while registering and resetting end with the
		// taken-name and unregistered-phone toasts.
		Intent intent = intent(RegistTwoActivity.class).putExtra("phone", "137 0013 7000");
		RegistTwoActivity two = start(RegistTwoActivity.class, intent);
		idle(30000);
		ShadowToast.reset();
		click(two, R.id.regist_two_chongfa);
		toast("请输入正确的手机号");
		type(two, R.id.regist_two_yanzhengma, "1000");
		type(two, R.id.regist_two_password, "secret1");
		ShadowToast.reset();
		click(two, R.id.regist_two_regist);
		toast("用户名已经被占用");

		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		type(forget, R.id.login_emailEt, "138 0013 8000");
		ShadowToast.reset();
		click(forget, R.id.sign_in_button2);
		toast("请输入正确的手机号");

		ReSetPasswrodActivity reset = start(ReSetPasswrodActivity.class, intent(ReSetPasswrodActivity.class).putExtra("phone", "138 0013 8000"));
		idle(30000);
		ShadowToast.reset();
		click(reset, R.id.resetpassword_two_chongfa);
		toast("请输入正确的手机号");
		type(reset, R.id.resetpassword_two_yanzhengma, "1000");
		type(reset, R.id.resetpassword_two_password, "newpass1");
		click(reset, R.id.resetpassword_two_regist);
		toast("该手机号未注册");
	}

	@Test
	public void registrationRefusals() throws Exception {
		RegistOneActivity one = start(RegistOneActivity.class);
		type(one, R.id.regist_one_phone, "13800138000");
		click(one, R.id.regist_one_next);
		// The stub server holds this number as registered, so the first screen stays.
		toast("该手机号已注册");
		assertNull(nextStarted());

		type(one, R.id.regist_one_phone, "13700137000");
		click(one, R.id.regist_one_next);
		RegistTwoActivity two = start(RegistTwoActivity.class, awaitStarted(RegistTwoActivity.class));
		click(two, R.id.regist_two_regist);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		String code = StubServer.sms("13700137000");
		// Picks a code that is sure to differ from the one sent.
		type(two, R.id.regist_two_yanzhengma, code.equals("1000") ? "1001" : "1000");
		click(two, R.id.regist_two_regist);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(two, R.id.regist_two_password, "12345");
		click(two, R.id.regist_two_regist);
		// Length is checked only after presence, and five characters are too few.
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

		// a wrong code, then the right code with a taken nickname: both refused
		type(two, R.id.regist_two_password, "secret1");
		type(two, R.id.regist_two_nickname, "小新");
		click(two, R.id.regist_two_regist);
		toast("用户名已经被占用");
		ShadowToast.reset();
		type(two, R.id.regist_two_yanzhengma, code);
		type(two, R.id.regist_two_nickname, "米娅");
		click(two, R.id.regist_two_regist);
		toast("用户名已经被占用");
		// Neither attempt may create the user or leave the screen.
		assertNull(StubServer.state("users/phone=13700137000"));
		assertNull(nextStarted());
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		awaitStarted(HomeMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("5f2b9c1e8a7d4036", preference("hash"));
		assertEquals("mia", preference("domain"));
		assertEquals("米娅", preference("username"));
		assertEquals("爱生活，爱分享", preference("brief"));
		assertEquals("http://www.shop.example/img/u1.png", preference("logo"));
		// The activity record is awaited because it may arrive after the home screen has started.
		StubServer.await(() -> StubServer.state("activity/0") != null);
		assertEquals("1.0", StubServer.state("activity/0/version"));

		// remembered for the next visit
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800138000", text(again, R.id.login_emailEt));
		assertEquals("123456", text(again, R.id.login_pswEt));
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// Empty fields, a five-character password and a number not starting with 1 are read back
		// at once. Only the wrong seven-character password gets a different toast, which is
		// awaited.
		click(login, R.id.sign_in_button2);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_emailEt, "13800138000");
		click(login, R.id.sign_in_button2);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pswEt, "12345");
		click(login, R.id.sign_in_button2);
		assertEquals("账号或者密码输入有误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_emailEt, "23800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		assertEquals("账号或者密码输入有误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "1234567");
		click(login, R.id.sign_in_button2);
		toast("账号或密码有误");
		assertNull(nextStarted());
		assertEquals("", preference("hash"));
	}

	@Test
	public void logsInThroughWeiboWechatAndQQ() throws Exception {
		// Weibo finds user 3, who has no phone
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.sina_login1);
		awaitStarted(BindPhoneNumActivity.class);
		assertEquals("e07a3b6d2c9f1485", preference("hash"));
		assertEquals("林小溪", preference("username"));
		assertEquals("插画师", preference("job"));
		assertEquals("wechatlogin", preference("wechat"));
		// The Weibo token is saved on the server for user 3.
		assertFalse(((String) StubServer.state("users/id=3/weibo_token")).isEmpty());
		// again, while Weibo is still authorised
		click(start(LoginActivity.class), R.id.sina_login1);
		awaitStarted(BindPhoneNumActivity.class);

		// WeChat from registration makes a new account
		RegistOneActivity one = start(RegistOneActivity.class);
		click(one, R.id.btn_wechat_login);
		awaitStarted(BindPhoneNumActivity.class);
		// A second WeChat sign-in runs before the checks, which then read the account stored under
		// that WeChat name.
		click(start(RegistOneActivity.class), R.id.btn_wechat_login);
		awaitStarted(BindPhoneNumActivity.class);
		assertEquals("Wechat user", StubServer.state("users/wechat=Wechat_user/username"));
		assertEquals("0", StubServer.state("users/wechat=Wechat_user/is_phone_v"));
		assertEquals(StubServer.state("users/wechat=Wechat_user/hash"), preference("hash"));
		// Late work is run off so the check below proves no further screen followed the two
		// sign-ins.
		settle();
		assertNull(nextStarted());

		// QQ from registration, and again after a log-out removed its platform account
		click(start(RegistOneActivity.class), R.id.btn_qq_login);
		awaitStarted(BindPhoneNumActivity.class);
		ShareSDK.getPlatform(QZone.NAME).removeAccount();
		click(start(RegistOneActivity.class), R.id.btn_qq_login);
		awaitStarted(BindPhoneNumActivity.class);
	}

	/** Until the latest progress dialog, shown since ShadowDialog.reset(), is closed. */
	private static void awaitDialogClosed() throws Exception {
		// getLatestDialog stays null until a dialog shows, so this waits for one to appear and
		// then close.
		StubServer.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedThirdPartyLoginThenAnother() throws Exception {
		// With the server's Weibo sign-in down, the attempt must end with the failure toast and a
		// closed progress dialog, and a WeChat sign-in straight after must still work.
		StubServer.down("signin/weibo");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.sina_login1);
		toast("登录失败,请重新登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(login, R.id.weixin_login1);
		awaitStarted(BindPhoneNumActivity.class);
		assertEquals(StubServer.state("users/wechat=Wechat_user/hash"), preference("hash"));

		RegistOneActivity one = start(RegistOneActivity.class);
		// Reset so the wait below sees only the dialog this click shows.
		ShadowDialog.reset();
		click(one, R.id.btn_sina_login);
		awaitDialogClosed();
		click(one, R.id.btn_qq_login);
		awaitStarted(BindPhoneNumActivity.class);

		// no network when the platform answers
		shadowOf((ConnectivityManager) one.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a network, each WeChat attempt must still close its progress dialog.
		ShadowDialog.reset();
		click(start(LoginActivity.class), R.id.weixin_login1);
		awaitDialogClosed();
		ShadowDialog.reset();
		click(start(RegistOneActivity.class), R.id.btn_wechat_login);
		awaitDialogClosed();
	}

	@Test
	public void closedBindScreenIsLetGo() throws Exception {
		signIn("e07a3b6d2c9f1485");
		// setup runs the screen through create and resume. The screen is then destroyed and the
		// strong reference dropped, leaving only the weak one.
		ActivityController<BindPhoneNumActivity> screen = Robolectric.buildActivity(BindPhoneNumActivity.class).setup();
		WeakReference<BindPhoneNumActivity> closed = new WeakReference<BindPhoneNumActivity>(screen.get());
		screen.pause().stop().destroy();
		screen = null;
		// Allows up to 50 collections 20 ms apart, about a second, for the collector to clear the
		// reference.
		for (int i = 0; i < 50 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull("the SMS service still holds the closed screen", closed.get());
	}

	@Test
	public void bindsAPhone() throws Exception {
		signIn("e07a3b6d2c9f1485");
		BindPhoneNumActivity bind = start(BindPhoneNumActivity.class);
		type(bind, R.id.tv_bindphone, "13600136000");
		click(bind, R.id.btn_send_code);
		toast("验证码已发送");
		// Types the code recorded as sent to this number with country code 86.
		type(bind, R.id.tv_input_code, SMSSDK.sentCode("86", "13600136000"));
		click(bind, R.id.tv_bind_btn);
		// The success dialog is awaited because it follows the server reply; its amount and the
		// stored phone, flag and coupon are then checked.
		StubServer.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("20", text(done.getWindow().getDecorView(), R.id.tv_amountss));
		assertEquals("13600136000", StubServer.state("users/id=3/phone"));
		assertEquals("1", StubServer.state("users/id=3/is_phone_v"));
		assertEquals("bind", StubServer.state("users/id=3/coupons/0/rule"));
		// The dialog's two buttons lead to the coupon list and to home.
		done.findViewById(R.id.tv_gosee).performClick();
		nextStarted(MineTicketActivity.class);
		done.findViewById(R.id.tv_know).performClick();
		nextStarted(HomeMainActivity.class);

		// now that the Weibo account has a phone, its sign-in goes home (after a log-out removed the platform account)
		ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
		RegistOneActivity one = start(RegistOneActivity.class);
		click(one, R.id.btn_sina_login);
		awaitStarted(HomeMainActivity.class);
		settle();
		assertNull(nextStarted());
	}

	@Test
	public void bindRefusals() throws Exception {
		signIn("e07a3b6d2c9f1485");
		BindPhoneNumActivity bind = start(BindPhoneNumActivity.class);
		// An empty number and a ten-digit number are refused at once.
		click(bind, R.id.btn_send_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.tv_bindphone, "1360013600");
		click(bind, R.id.btn_send_code);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.tv_bindphone, "13900139000");
		click(bind, R.id.btn_send_code);
		toast("验证码已发送");
		String code = SMSSDK.sentCode("86", "13900139000");
		// A code that is sure to differ from the sent one must fail without showing the success
		// dialog.
		type(bind, R.id.tv_input_code, code.equals("0000") ? "0001" : "0000");
		click(bind, R.id.tv_bind_btn);
		toast("验证失败，请检查验证码和网络");
		assertNull(ShadowDialog.getLatestDialog());

		// a right code for a phone that another account holds
		type(bind, R.id.tv_input_code, code);
		click(bind, R.id.tv_bind_btn);
		toast("该手机号已被其他账号绑定");
		assertEquals("", StubServer.state("users/id=3/phone"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_move_resetpassword);
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, awaitStarted(ForgetPwdActivity.class));
		type(forget, R.id.login_emailEt, "13800138000");
		click(forget, R.id.sign_in_button2);
		ReSetPasswrodActivity reset = start(ReSetPasswrodActivity.class, awaitStarted(ReSetPasswrodActivity.class));
		type(reset, R.id.resetpassword_two_yanzhengma, StubServer.sms("13800138000"));
		type(reset, R.id.resetpassword_two_password, "newpass1");
		click(reset, R.id.resetpassword_two_regist);
		// A reset returns to a new login screen with a toast and finishes the reset screen.
		login = start(LoginActivity.class, awaitStarted(LoginActivity.class));
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		// Only the new password works afterwards.
		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		toast("账号或密码有误");
		type(login, R.id.login_pswEt, "newpass1");
		click(login, R.id.sign_in_button2);
		awaitStarted(HomeMainActivity.class);
	}

	@Test
	public void resetRefusals() throws Exception {
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		type(forget, R.id.login_emailEt, "13700137000");
		click(forget, R.id.sign_in_button2);
		// An unregistered number is refused at the forget screen.
		toast("该手机号未注册");

		// Opened directly for a registered number, so each refusal below comes from this screen.
		Intent intent = new Intent(forget, ReSetPasswrodActivity.class).putExtra("phone", "13800138000");
		ReSetPasswrodActivity reset = start(ReSetPasswrodActivity.class, intent);
		click(reset, R.id.resetpassword_two_regist);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.resetpassword_two_yanzhengma, "0000");
		click(reset, R.id.resetpassword_two_regist);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.resetpassword_two_password, "12345");
		click(reset, R.id.resetpassword_two_regist);
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.resetpassword_two_password, "newpass1");
		click(reset, R.id.resetpassword_two_regist);
		toast("验证码错误");
		// The stored password is unchanged and no screen starts.
		assertEquals("123456", StubServer.state("users/id=1/password"));
		assertNull(nextStarted());
	}
}
