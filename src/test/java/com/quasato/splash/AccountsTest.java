package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.smssdk.SMSSDK;

import com.quasato.service.Constant;
import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	@Rule
	public StubServer server = new StubServer();

	@Before
	public void device() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		Constant.funjustok = false;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The next activity that a started, once it is started (replies come later). */
	private static Intent next(Activity a, Class<?> expected) throws Exception {
		Intent[] got = new Intent[1];
		StubServer.await(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) throws Exception {
		StubServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String pref(String key) {
		return SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "");
	}

	private static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registersByPhone() throws Exception {
		RegistOneActivity one = open(RegistOneActivity.class);
		Spannable terms = (Spannable) ((TextView) one.findViewById(R.id.regist_one_protocol)).getText();
		List<String> links = new ArrayList<String>();
		for (ClickableSpan s : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
			if (!(s instanceof URLSpan)) {
				s.onClick(one.findViewById(R.id.regist_one_protocol));
				links.add(terms.subSequence(terms.getSpanStart(s), terms.getSpanEnd(s)) + ">" + shadowOf(one).getNextStartedActivity().getComponent().getShortClassName());
			}
		}
		assertEquals("[服务条款>.ServiceActivity, 隐私条款>.PrivacyActivity]", links.toString());

		type(one, R.id.regist_one_phone, "13700137000");
		click(one, R.id.regist_one_next);
		RegistTwoActivity two = open(RegistTwoActivity.class, next(one, RegistTwoActivity.class));
		assertEquals("验证码已发送 ", ShadowToast.getTextOfLatestToast());
		String first = StubServer.sms("13700137000");
		assertNotNull(first);

		// resend, once the countdown is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("重获验证码", ((TextView) two.findViewById(R.id.regist_two_chongfa)).getText().toString());
		click(two, R.id.regist_two_chongfa);
		assertEquals("13700137000", next(two, RegistTwoActivity.class).getStringExtra("phone"));

		type(two, R.id.regist_two_yanzhengma, StubServer.sms("13700137000"));
		type(two, R.id.regist_two_password, "secret1");
		type(two, R.id.regist_two_nickname, "小新");
		click(two, R.id.regist_two_regist);
		next(two, HomeMainActivity.class);
		assertEquals(StubServer.state("users/phone=13700137000/hash"), pref("hash"));
		assertEquals(StubServer.state("users/phone=13700137000/domain"), pref("domain"));
		assertEquals(StubServer.state("users/phone=13700137000/logo"), pref("logo"));
		assertEquals("小新", StubServer.state("users/phone=13700137000/username"));
		assertEquals("secret1", StubServer.state("users/phone=13700137000/password"));
		assertNull("a code serves once", StubServer.sms("13700137000"));
	}

	@Test
	public void registrationRefusals() throws Exception {
		RegistOneActivity one = open(RegistOneActivity.class);
		type(one, R.id.regist_one_phone, "13800138000");
		click(one, R.id.regist_one_next);
		toast("该手机号已注册");
		assertNull(shadowOf(one).getNextStartedActivity());

		type(one, R.id.regist_one_phone, "13700137000");
		click(one, R.id.regist_one_next);
		RegistTwoActivity two = open(RegistTwoActivity.class, next(one, RegistTwoActivity.class));
		click(two, R.id.regist_two_regist);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		String code = StubServer.sms("13700137000");
		type(two, R.id.regist_two_yanzhengma, code.equals("1000") ? "1001" : "1000");
		click(two, R.id.regist_two_regist);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(two, R.id.regist_two_password, "12345");
		click(two, R.id.regist_two_regist);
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
		assertNull(StubServer.state("users/phone=13700137000"));
		assertNull(shadowOf(two).getNextStartedActivity());
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		next(login, HomeMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("5f2b9c1e8a7d4036", pref("hash"));
		assertEquals("mia", pref("domain"));
		assertEquals("米娅", pref("username"));
		assertEquals("爱生活，爱分享", pref("brief"));
		assertEquals("http://www.shop.example/img/u1.png", pref("logo"));
		StubServer.await(() -> StubServer.state("activity/0") != null);
		assertEquals("1.0", StubServer.state("activity/0/version"));

		// remembered for the next visit
		LoginActivity again = open(LoginActivity.class);
		assertEquals("13800138000", ((TextView) again.findViewById(R.id.login_emailEt)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.login_pswEt)).getText().toString());
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = open(LoginActivity.class);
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
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", pref("hash"));
	}

	@Test
	public void logsInThroughWeiboAndWechat() throws Exception {
		// Weibo finds user 3, who has no phone
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.sina_login1);
		next(login, BindPhoneNumActivity.class);
		assertEquals("e07a3b6d2c9f1485", pref("hash"));
		assertEquals("林小溪", pref("username"));
		assertEquals("插画师", pref("job"));
		assertEquals("wechatlogin", pref("wechat"));
		assertFalse(((String) StubServer.state("users/id=3/weibo_token")).isEmpty());

		// WeChat from registration makes a new account
		RegistOneActivity one = open(RegistOneActivity.class);
		click(one, R.id.btn_wechat_login);
		next(one, BindPhoneNumActivity.class);
		assertEquals("Wechat user", StubServer.state("users/wechat=Wechat_user/username"));
		assertEquals("0", StubServer.state("users/wechat=Wechat_user/is_phone_v"));
		assertEquals(StubServer.state("users/wechat=Wechat_user/hash"), pref("hash"));
		settle();
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void bindsAPhone() throws Exception {
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "hash", "e07a3b6d2c9f1485");
		BindPhoneNumActivity bind = open(BindPhoneNumActivity.class);
		type(bind, R.id.tv_bindphone, "13600136000");
		click(bind, R.id.btn_send_code);
		toast("验证码已发送");
		type(bind, R.id.tv_input_code, SMSSDK.sentCode("86", "13600136000"));
		click(bind, R.id.tv_bind_btn);
		StubServer.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("20", ((TextView) done.findViewById(R.id.tv_amountss)).getText().toString());
		assertEquals("13600136000", StubServer.state("users/id=3/phone"));
		assertEquals("1", StubServer.state("users/id=3/is_phone_v"));
		assertEquals("bind", StubServer.state("users/id=3/coupons/0/rule"));
		done.findViewById(R.id.tv_gosee).performClick();
		assertEquals(MineTicketActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		done.findViewById(R.id.tv_know).performClick();
		assertEquals(HomeMainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

		// now that the Weibo account has a phone, its sign-in goes home (after a log-out removed the platform account)
		ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
		RegistOneActivity one = open(RegistOneActivity.class);
		click(one, R.id.btn_sina_login);
		next(one, HomeMainActivity.class);
		settle();
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void bindRefusals() throws Exception {
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "hash", "e07a3b6d2c9f1485");
		BindPhoneNumActivity bind = open(BindPhoneNumActivity.class);
		click(bind, R.id.btn_send_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.tv_bindphone, "1360013600");
		click(bind, R.id.btn_send_code);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.tv_bindphone, "13900139000");
		click(bind, R.id.btn_send_code);
		toast("验证码已发送");
		String code = SMSSDK.sentCode("86", "13900139000");
		type(bind, R.id.tv_input_code, code.equals("0000") ? "0001" : "0000");
		click(bind, R.id.tv_bind_btn);
		settle();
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
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_move_resetpassword);
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
		type(forget, R.id.login_emailEt, "13800138000");
		click(forget, R.id.sign_in_button2);
		ReSetPasswrodActivity reset = open(ReSetPasswrodActivity.class, next(forget, ReSetPasswrodActivity.class));
		type(reset, R.id.resetpassword_two_yanzhengma, StubServer.sms("13800138000"));
		type(reset, R.id.resetpassword_two_password, "newpass1");
		click(reset, R.id.resetpassword_two_regist);
		login = open(LoginActivity.class, next(reset, LoginActivity.class));
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		toast("账号或密码有误");
		type(login, R.id.login_pswEt, "newpass1");
		click(login, R.id.sign_in_button2);
		next(login, HomeMainActivity.class);
	}

	@Test
	public void resetRefusals() throws Exception {
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.login_emailEt, "13700137000");
		click(forget, R.id.sign_in_button2);
		toast("该手机号未注册");

		Intent intent = new Intent(forget, ReSetPasswrodActivity.class).putExtra("phone", "13800138000");
		ReSetPasswrodActivity reset = open(ReSetPasswrodActivity.class, intent);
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
		assertEquals("123456", StubServer.state("users/id=1/password"));
		assertNull(shadowOf(reset).getNextStartedActivity());
	}
}
