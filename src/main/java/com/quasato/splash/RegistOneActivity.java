/*
 * First step of sign-up: the user types a phone number to have a verification code sent, or signs
 * in through the SinaWeibo, QZone or Wechat platforms of ShareSDK. The phone path goes from
 * sendCode to the SMS endpoint and, on code "200", to RegistTwoActivity with the number. The
 * third-party path starts in onClick, which tags the pressed ImageButton with the platform and
 * calls authorize; the SDK then calls onComplete, which fills the shared map field and posts
 * MSG_AUTH_COMPLETE through UIHandler. handleMessage picks the endpoint from the button tags, and
 * thirdLogin posts map, saves the returned profile into SharedPreferences and opens the next
 * screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.http.HttpUrl;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册(第一步)
 */
public class RegistOneActivity extends Activity implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {

    private TextView finish;// 关闭
    private TextView name;// 标题
    private Button next;
    private TextView protocol;// 服务条款跳转
    private EditText phone;// 手机号码输入框
    /**
     * Holds the server's is_phone_v value from the last successful third-party login; thirdLogin
     * routes on it.
     */
    private String mIsBind;

    private Context context;
    /**
     * Copied from the input field when the request is sent, so the success callback forwards the
     * number that was submitted even if the field is edited before the reply arrives.
     */
    public String phString;
    /**
     * App version read once in onCreate and sent as a query parameter with the SMS request.
     */
    public String version;

    /**
     * Created on each MSG_AUTH_COMPLETE and dismissed by thirdLogin's callbacks, or at once when
     * there is no network.
     */
    public ProgressDialogUtils progressDialog;

    /**
     * Fetched in onCreate; onTouchEvent uses it to hide the soft keyboard.
     */
    private InputMethodManager manager = null;

    // 第三方登录
    private ImageButton sinaLogin;
    private ImageButton qqLogin;
    private ImageButton weChatLogin;
    /**
     * Message codes posted through UIHandler and read in handleMessage; only cancel, error and
     * complete have cases there.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_registone);

        version = QuasatoApplication.getVersion(this);

        context = this;
        // Registers this screen with the application's activity list.
        QuasatoApplication.getInstance().addActivity(this);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 一定需要先执行了，ShareSDK才能正常使用
        ShareSDK.initSDK(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with ShareSDK.initSDK in onCreate, so the SDK is stopped when this screen goes
        // away.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    private void initView() {

        protocol = (TextView) findViewById(R.id.regist_one_protocol);
        phone = (EditText) findViewById(R.id.regist_one_phone);
        // Phone input type brings up the numeric dial-pad keyboard.
        phone.setInputType(InputType.TYPE_CLASS_PHONE);

        finish = (TextView) findViewById(R.id.include_image2);
        name = (TextView) findViewById(R.id.include_text2);

        next = (Button) findViewById(R.id.regist_one_next);

        finish.setOnClickListener(this);
        next.setOnClickListener(this);

        // 服务条款和隐私条款
        String text2 = "注册即代表同意  EXAMPLE <a href=\"http://www.app.example/help/service/\">服务条款 </a>和"
                + "<a href=\"http://www.dreamdu.com/xhtml/\"> 隐私条款</a>";
        // Html.fromHtml turns the two anchors into URLSpans over their link text.
        protocol.setText(Html.fromHtml(text2));
        // Setting a movement method makes the TextView keep its text as a Spannable, which the
        // cast on the next line relies on; it also makes the spans respond to taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable sp = (Spannable) protocol.getText();

        // Offsets are character positions in the rendered text, not in the HTML source; if the
        // wording of text2 changes, these ranges and the pair below must be recomputed.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistOneActivity.this, ServiceActivity.class);
                RegistOneActivity.this.startActivity(intent);
            }
        }, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistOneActivity.this, PrivacyActivity.class);
                RegistOneActivity.this.startActivity(intent);
            }
        }, 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 用无下划线的链接替换原有链接
        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);

        // getSpans with URLSpan.class returns only the URLSpans made from the anchors, so the two
        // anonymous ClickableSpans added above are left untouched.
        for (int i = 0; i < urls.length; i++) {
            int start = sp.getSpanStart(urls[i]);
            int end = sp.getSpanEnd(urls[i]);

            sp.removeSpan(urls[i]);

            // The replacement keeps the same URL and range, so only the drawing changes.
            URLSpanNoUnderline span = new URLSpanNoUnderline(urls[i].getURL());
            sp.setSpan(span, start, end, 0);
        }
        protocol.setText(sp);

        // 第三方登录
        sinaLogin = (ImageButton) findViewById(R.id.btn_sina_login);
        qqLogin = (ImageButton) findViewById(R.id.btn_qq_login);
        weChatLogin = (ImageButton) findViewById(R.id.btn_wechat_login);
        sinaLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        weChatLogin.setOnClickListener(this);
    }

    /**
     * Sends the number to the SMS endpoint with the app version and the stored hash. The number is
     * not checked locally, so an empty field is sent as-is and the server's answer decides.
     */
    protected void sendCode() {
        phString = phone.getText().toString();

        // With no connection, nothing is sent and only a toast is shown.
        if (NetUtil.isNetworkConnected(RegistOneActivity.this)) {

            Map<String, String> map = new HashMap<String, String>();
            // Uri.encode percent-escapes the number so characters such as '+' or spaces survive in
            // the query string; the hash falls back to the default given here when none has been
            // saved.
            HttpUrl.post("https://api2.app.example/sms/send?phone=" + Uri.encode(phString) + "&version=" + version + "&hash="
                    + SharedPreferencesUtil.getData(this, "hash", ""), map, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    System.out.println(result + "返回正确");
                    try {
                        // getString throws if "code" or "error_text" is missing; the catch below
                        // only prints it, so the user then sees no message.
                        JSONObject obj = new JSONObject(result);
                        String login = obj.getString("code");
                        String text = obj.getString("error_text");
                        // Only "200" and "500" are handled; any other code leaves the screen
                        // unchanged with no toast. This screen is not finished, so Back from the
                        // second step returns here.
                        if (login.equals("200")) {
                            Toast.makeText(getApplicationContext(), "验证码已发送 ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, RegistTwoActivity.class);
                            intent.putExtra("phone", phString);
                            startActivity(intent);
                        } else if (login.equals("500")) {
                            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(RegistOneActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.regist_one_next:
            sendCode();
            break;
        case R.id.btn_sina_login:
            // Tags record which platform was chosen; handleMessage reads them after authorization
            // to pick the sign-in endpoint, checking the SinaWeibo tag first, then Wechat, then
            // QQ.
            sinaLogin.setTag("weibo");
            authorize(new SinaWeibo(this));
            break;
        case R.id.btn_qq_login:
            // Example: tapping this button clears the SinaWeibo and Wechat tags, so the first two
            // checks in handleMessage fail and the "qq" tag selects the QQ endpoint, even though
            // the platform authorized here is QZone.
            sinaLogin.setTag(null);
            weChatLogin.setTag(null);
            qqLogin.setTag("qq");
            authorize(new QZone(this));
            break;
        case R.id.btn_wechat_login:
            sinaLogin.setTag(null);
            // Clearing the SinaWeibo tag makes the Wechat branch the first one to match in
            // handleMessage.
            weChatLogin.setTag("wechat");
            authorize(new Wechat(this));
            break;
        case R.id.include_image2: // 关闭
            finish();
            break;
        default:
            break;
        }

    }

    // -----------------第三方登录开始---------------------------------
    // 第三方登录 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // When the platform already holds a user id from an earlier authorization,
        // MSG_USERID_FOUND and MSG_LOGIN are posted first; the user-info request below still runs
        // either way.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
            }
        }
        // The listener must be set before showUser so that onComplete, onError or onCancel reach
        // this activity.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Passing null asks for the authorized user's own profile; the result arrives in
        // onComplete with action ACTION_USER_INFOR.
        plat.showUser(null);
    }

    // 授权,执行登录
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Only the platform name travels in the message; userId and userInfo are not used here.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only user-info requests are reported; cancels of other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 授权信息
        if (action == Platform.ACTION_USER_INFOR) {
            // Adds the platform's user id to the SDK's result map, so it is part of the JSON sent
            // as "data".
            res.put("uid", platform.getDb().getUserId());
            JSONObject json = new JSONObject(res);
            map = new HashMap<String, String>();

            // Concatenating with "" turns a null value into the text "null" rather than failing.
            map.put("data", "" + json);
            map.put("token", "" + platform.getDb().getToken());
            // The server's refresh_token field is filled from the platform's token secret.
            map.put("refresh_token", "" + platform.getDb().getTokenSecret());
            map.put("expire_time", "" + platform.getDb().getExpiresTime());
            map.put("device_id", HttpUrl.getId());
            Log.i("one--------", map.keySet().toString());
            // map must be fully filled before this message is posted, because handleMessage calls
            // thirdLogin, which sends this same map.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);

            login(platform.getName(), platform.getDb().getUserId(), res);
        }

    }

    /**
     * Written by onComplete and read by thirdLogin. It stays null until a user-info request
     * completes.
     */
    Map<String, String> map;

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    /**
     * Receives the messages posted through UIHandler. Returning false reports them as not
     * consumed, as Handler.Callback defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Cancel and error remove any stored authorization on all three platforms, so the next tap
        // authorizes again instead of reusing the earlier session.
        case MSG_AUTH_CANCEL:
            // 取消
            if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
                ShareSDK.getPlatform(Wechat.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
                ShareSDK.getPlatform(QZone.NAME).removeAccount();
            }
            break;
        case MSG_AUTH_ERROR:
            // 失败
            if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
                ShareSDK.getPlatform(Wechat.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
                ShareSDK.getPlatform(QZone.NAME).removeAccount();
            }

            break;
        case MSG_AUTH_COMPLETE:
            // 成功
            progressDialog = new ProgressDialogUtils();
            progressDialog.showCancleOutFalseThirdLogin(context);

            if (NetUtil.isNetworkConnected(context)) {
                // The weibo check comes first; when its tag is "weibo", the SinaWeibo endpoint is
                // used even if another button's tag is still set.
                if (sinaLogin.getTag() != null && sinaLogin.getTag() != "" && sinaLogin.getTag().equals("weibo")) {
                    thirdLogin("https://api2.app.example/signin/weibo");
                } else if (weChatLogin.getTag() != null && weChatLogin.getTag() != "" && weChatLogin.getTag().equals("wechat")) {
                    thirdLogin("https://api2.app.example/signin/wechat");
                } else if (qqLogin.getTag().equals("qq")) {
                    thirdLogin("https://api2.app.example/signin/qq");
                }
            } else {
                progressDialog.dismiss();
            }

            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Posts the map filled by onComplete to the chosen sign-in endpoint and, on code "200", stores
     * the returned profile and leaves this screen.
     */
    private void thirdLogin(String url) {
        HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                try {
                    JSONObject obj = new JSONObject(result);
                    Log.i("==========", obj.optString("code"));
                    String code = obj.getString("code");
                    // A code other than "200" only dismisses the dialog, with no message to the
                    // user.
                    if (code.equals("200")) {
                        JSONObject result1 = obj.getJSONObject("result");
                        SharedPreferencesUtil.saveData(context, "username", result1.getString("username"));
                        SharedPreferencesUtil.saveData(context, "domain", result1.getString("domain"));
                        SharedPreferencesUtil.saveData(context, "hash", result1.getString("hash"));
                        SharedPreferencesUtil.saveData(context, "logo", result1.getString("logo"));
                        SharedPreferencesUtil.saveData(context, "brief", result1.getString("brief"));
                        SharedPreferencesUtil.saveData(context, "sex", result1.getString("sex"));
                        SharedPreferencesUtil.saveData(context, "city", result1.getString("city"));
                        SharedPreferencesUtil.saveData(context, "birthday", result1.getString("birthday"));
                        // The profile's "mode" field is saved under the key "job", and a fixed
                        // "wechat" marker is saved whichever platform was used.
                        SharedPreferencesUtil.saveData(context, "job", result1.getString("mode"));
                        SharedPreferencesUtil.saveData(context, "wechat", "wechatlogin");
                        mIsBind = result1.getString("is_phone_v");

                        // "0" opens the phone-binding screen; any other value goes to the home
                        // screen. Both call finish(), so Back does not return here.
                        if (mIsBind.equals("0")) {
                            startActivity(new Intent(RegistOneActivity.this, BindPhoneNumActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(RegistOneActivity.this, HomeMainActivity.class));
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog is dismissed on success, on a non-200
                // code and on a JSON parse failure alike.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                System.out.println("失败了==========");
                progressDialog.dismiss();
                if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
                    ShareSDK.getPlatform(Wechat.NAME).removeAccount();
                }
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                    ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
                }
                if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
                    ShareSDK.getPlatform(QZone.NAME).removeAccount();
                }
            }
        });
    }

    // 点击空白区域隐藏软件盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so a tap on empty space
        // hides the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * 去除文字链接下的下划线
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass draw sets the link colour and underline; switching the underline off
            // afterwards keeps the colour.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics agent can time each visit
        // to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
