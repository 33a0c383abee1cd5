/*
 * Settings screen. Most entries open another activity. The cache entry asks for confirmation, then
 * clears the app's internal cache and databases. The sign-out entry asks for confirmation before
 * logout, which removes third-party accounts locally first and then posts to the server. Only a
 * "200" reply resets Constant, rewrites stored credentials, opens LoginActivity and finishes both
 * this screen and HomeFiveActivity.instance.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.http.HttpUrl;
import com.quasato.manager.DataCleanManager;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SettingActivity";

	private Context context;
	/**
	 * Captured once in onCreate and later used in the logout URL. A hash changed in preferences
	 * while this screen is open is not seen by logout.
	 */
	private String hash;//hash值
	private String domain;//domain值
	@SuppressWarnings("unused")
	private String logo;//图像URL

	@SuppressWarnings("unused")
	private TextView norm, setData, msgSend, userBack,privacy,service;//安全设置，个人资料
    private TextView goBack,about;//返回
    private TextView clear;//清除缓存
    private TextView bind;//第三方绑定
    private TextView mAccountOut;//退出按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		context = this;
		// ShareSDK is initialised here because logout looks up the WeChat, Sina Weibo and QZone
		// platforms.
		ShareSDK.initSDK(this);//初始化 sharesdk
		hash = SharedPreferencesUtil.getData(context,"hash","");
		domain = SharedPreferencesUtil.getData(context,"domain","");
		initView();
		QuasatoApplication.getInstance().addActivity(this);
	}

	private void initView() {
		norm = (TextView) findViewById(R.id.set_norm);
		goBack = (TextView) findViewById(R.id.set_goback);
		setData = (TextView) findViewById(R.id.set_data);
		msgSend= (TextView) findViewById(R.id.msg_send);
        clear = (TextView)findViewById(R.id.cache_clear);
        about = (TextView) findViewById(R.id.set_about);
        userBack = (TextView)findViewById(R.id.user_back);
        service = (TextView)findViewById(R.id.set_service);
        privacy = (TextView)findViewById(R.id.user_privacy);
        mAccountOut = (TextView)findViewById(R.id.tv_account_out);
        mAccountOut.setOnClickListener(this);
		norm.setOnClickListener(this);
		goBack.setOnClickListener(this);
		setData.setOnClickListener(this);
		msgSend.setOnClickListener(this);//消息接收
        clear.setOnClickListener(this);//清除缓存
        about.setOnClickListener(this);//关于
        userBack.setOnClickListener(this);//意见反馈
        service.setOnClickListener(this);
        privacy.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		Intent intent;//意向对象
		// Every id handled here is registered in initView; any other view falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.set_goback://返回
			finish();//结束当前页面
			break;
		case R.id.set_data://个人资料
			intent = new Intent(this, PersonDataActivity.class);
			startActivity(intent);
			break;
		case R.id.set_norm:
			intent = new Intent(this,NormActivity.class);//规范页面
			startActivity(intent);
			break;
		case R.id.set_service:
			intent = new Intent(this,ServiceActivity.class);//服务条款页面
			startActivity(intent);
			break;
		case R.id.user_privacy:
			intent = new Intent(this,PrivacyActivity.class);//隐私页面
			startActivity(intent);
			break;
		case R.id.msg_send://消息提醒设置
			intent = new Intent(this, MsgSendActivity.class);
			startActivity(intent);
			break;
        case R.id.cache_clear://清除缓存数据
            showClearDialog();
            break;
        case R.id.user_back://用户反馈
            intent = new Intent(this,UserFeedbackActivity.class);
            startActivity(intent);
            break;
        case R.id.set_about://关于
            intent = new Intent(this,AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_account_out:
            showLetoutDialog();
			break;
		default:
			break;
		}
	}

	private void showClearDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.clean_cache_dialog);
        LinearLayout dialogTitle = (LinearLayout) window.findViewById(R.id.ll_title);
        dialogTitle.setVisibility(View.VISIBLE);
		 TextView cancel = (TextView) window.findViewById(R.id.cancel_content);
		 cancel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath") @Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView sure = (TextView) window.findViewById(R.id.sure_content);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button clears data; cancel just dismisses the dialog.
				DataCleanManager.cleanInternalCache(context);
				DataCleanManager.cleanDatabases(context);
                Toast.makeText(context,"清除数据缓存成功",Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
	}
    private void showLetoutDialog() {
		  final AlertDialog dialog = new AlertDialog.Builder(this).create();
		    dialog.show();
		    Window window = dialog.getWindow();
		    // 设置窗口的内容页面
		    window.setContentView(R.layout.account_layout_dialog);
		    LinearLayout dialogTitle2 = (LinearLayout) window.findViewById(R.id.ll_title2);
		     dialogTitle2.setVisibility(View.VISIBLE);
		     TextView cancel = (TextView) window.findViewById(R.id.cancel);
		     cancel.setOnClickListener(new View.OnClickListener() {
		    	 @SuppressLint("SdCardPath") @Override
		    	 public void onClick(View v) {
		    		 dialog.cancel();
		    		 } });
		    TextView sure = (TextView) window.findViewById(R.id.sure_content2);
		    sure.setOnClickListener(new View.OnClickListener() {
		    	 @Override
		    	 public void onClick(View v) {
		    		 // logout only starts the request. The index below is reset and the dialog
		    		 // closed right away, whatever the server later replies.
		    		 logout();
		    		 Constant.hometwo_item = 0;
		    		 dialog.cancel();
		    		 } }); }

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void logout() {
        // When offline nothing changes: third-party accounts stay, no request is sent, and only a
        // toast appears.
        if(NetUtil.isNetworkConnected(context)){
			//微信退出登录
			Platform wechat_weixin = ShareSDK.getPlatform(Wechat.NAME);
			// Each platform account is removed only if ShareSDK reports it valid. These removals
			// and the username reset happen before the server replies, so they stay in effect even
			// if the request fails.
			if(wechat_weixin.isValid()){
				wechat_weixin.removeAccount();
			}

			SharedPreferencesUtil.saveData(context, "username","");

			//新浪微博退出登录
			Platform plat_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			if(plat_sina.isValid()){
				plat_sina.removeAccount();
			}

			SharedPreferencesUtil.saveData(context, "username","");
			//qq登陆退出
			Platform plat_qq = ShareSDK.getPlatform(QZone.NAME);
			if(plat_qq.isValid()){
				plat_qq.removeAccount();
			}

			SharedPreferencesUtil.saveData(context, "username","");

			HashMap<String, String> params = new HashMap();
			// The push registration id stored under "JPush" is sent in the body as register_id.
			params.put("register_id", SharedPreferencesUtil.getData(context, "JPush", ""));

			String url = "https://api2.sample-app.example/user/ajax_logout?hash=" + hash;

			HttpUrl.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String result = new String(responseBody);
					// An empty body is skipped, and a body that is not JSON or lacks "code" ends
					// in the catch. Only "200" changes any state.
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject obj = new JSONObject(result);
							String login = obj.getString("code");
							if(login.equals("200")){
								Constant.init();
								SharedPreferencesUtil.saveData(context, "wechat", "");
								// hash is overwritten with the fixed value "123" rather than
								// cleared, while wechat, USERNAME and PASSWORD are set to empty
								// strings.
								SharedPreferencesUtil.saveData(context, "hash","123");
								SharedPreferencesUtil.saveData(context, "USERNAME", "");
								SharedPreferencesUtil.saveData(context, "PASSWORD", "");
								Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
								// Besides this screen, the home screen held in the static
								// HomeFiveActivity.instance is finished too, and then the
								// close/open transition is applied.
								HomeFiveActivity.instance.finish();
								overridePendingTransition(R.anim.close_top,R.anim.open_bottom);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
				}

			});
		}else{
			Toast.makeText(context, "请检查当前网络！", Toast.LENGTH_SHORT).show();
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause, so each visible period is reported.
		MobclickAgent.onResume(this);//友盟统计
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
