/*
 * Shows one product's detail page in a WebView, using the product id from the launching intent and
 * the stored hash, and also fetches the same product as JSON into addinfo for sharing and for the
 * cart popup. A loading animation runs until the WebView reports full progress, which sets ok; a
 * successful product reply sets getaddinfo, and the share and add-to-cart buttons act only when
 * both are set. The cart and add-to-cart buttons first check hash and open a login/register popup
 * when it is empty or "123". Bottom popups handle sharing through ShareSDK platforms and choosing
 * a quantity before posting the cart addition, after which the cart badge count is fetched again.
 * Static Constant fields decide where the finish button and back key lead.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.http.HttpUrl;
import com.example.view.MyGridView;
import com.example.vo.AddGoodsInfo;
import com.quasato.adapter.AddShoppingCarAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the header, cart and purchase views all go through the one onClick
 * switch, keyed by view id.
 */
public class GoodParticularsActivity extends Activity implements OnClickListener {
	boolean TAG = false;
	WebView web;
	private String id;
	private TextView textfinsh;
	private ImageButton share;

	private TextView add;
	private TextView reduce;
	private TextView old_price;
	private TextView goodsnum;
	private String color1;
	private String size1;
	private AddShoppingCarAdapter sizeAdapter;
	private Button addcar;
	/**
	 * Read from shared preferences under the key hash, defaulting to empty; sent with every
	 * request and read again in onResume.
	 */
	private String hash;
	private String version;
	private TextView carnum;
	private ImageView image;
	private TextView name;
	private TextView price;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	/**
	 * Shared by the login prompt and the add-to-cart popup: it holds whichever layout was inflated
	 * last, and both touch interceptors look up their panel through it when a touch arrives.
	 */
	private View contenView;
	private View contenView1;
	private LinearLayout btn_regist;
	private LinearLayout btn_login;
	private LinearLayout btn_cancel;
	private RelativeLayout shoppingcar;
	private LinearLayout progresDialog;
	private ImageView imageView;
	private Button wb;
	private Button qq;
	private Button hy;
	private Button py;
	private Button qone;
	private AnimationDrawable mLoadAnim;
	/**
	 * Set to true when the WebView reaches progress 100 and never reset, so it stays true for the
	 * rest of this activity instance.
	 */
	private Boolean ok = false;
	/**
	 * True only after a product reply with code 200 has filled addinfo; each parsed reply first
	 * sets it back to false.
	 */
	private Boolean getaddinfo = false;
	/**
	 * Built by getList; null until the first successful reply, and set to null again whenever a
	 * later reply does not carry code 200.
	 */
	private AddGoodsInfo addinfo = null;
	private AddShoppingCarAdapter colorAdapter;
	private MyGridView gv_size;
	private MyGridView gv_color;
	private TextView addshopcar;
	private String error_text;
	private List<String> color;
	private List<String> size;
	private PopupWindow popuWindow2;
	/**
	 * Quantity sent with the cart addition; reset to 1 each time the add-to-cart popup opens and
	 * kept at 1 or more by the minus button.
	 */
	private int num = 1;
	private TextView go_back;
	private RelativeLayout re_pay;
	private TextView now_pay;
	private Animation mAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_particulars);
		Constant.homefour_item = 1;
		QuasatoApplication.getInstance().addActivity(GoodParticularsActivity.this);
		version = QuasatoApplication.getVersion(GoodParticularsActivity.this);
		// Read before initView because every URL built there includes it.
		hash = SharedPreferencesUtil.getData(GoodParticularsActivity.this, "hash", "");
		initView();
		// This spinner is hidden only by the WebChromeClient callback once the page reaches 100
		// percent.
		progresDialog.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) imageView.getBackground();
		mLoadAnim.start();
	}

	private void initView() {
		// The product id goes into every URL below; if the extra is missing, Java string
		// concatenation inserts the text null.
		id = getIntent().getStringExtra("id");
		carnum = (TextView) findViewById(R.id.goods_particulars_num);
		// Runs after carnum is found, because the response handler writes the count into it.
		initGoodsCar();
		re_pay = (RelativeLayout) findViewById(R.id.goods_particulars_re_pay);
		now_pay = (TextView) findViewById(R.id.goods_particulars_shopping_now_pay);
		now_pay.setOnClickListener(GoodParticularsActivity.this);
		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
		shoppingcar = (RelativeLayout) findViewById(R.id.goods_particulars_shopping_car);
		shoppingcar.setOnClickListener(GoodParticularsActivity.this);
		web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		addcar = (Button) findViewById(R.id.goods_particulars_addcar);
		addcar.setOnClickListener(GoodParticularsActivity.this);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the full-progress notification counts; it sets ok and stops the animation,
				// which unlocks the share and cart buttons in onClick.
				if (newProgress == 100) {
					// 网页加载完成
					ok = true;
					mLoadAnim.stop();
					progresDialog.setVisibility(View.GONE);
				}
			}
		});
		// The visible detail comes from this web page, while the request on the next line fetches
		// the same product as JSON for sharing and for the cart popup.
		web.loadUrl("https://api2.shop.example/webview/goods?id=" + id + "&hash=" + hash);
		getList("https://api2.shop.example/goods/id?id=" + id + "&hash=" + hash + "&version=" + version);

		textfinsh = (TextView) findViewById(R.id.goods_particulars_finsh);
		textfinsh.setOnClickListener(GoodParticularsActivity.this);
		share = (ImageButton) findViewById(R.id.goods_particulars_share);
		share.setOnClickListener(GoodParticularsActivity.this);
		// A second count request; each reply simply overwrites the badge, so whichever reply
		// arrives last decides what is shown.
		initGoodsCar();
	}

	/**
	 * Fetches the cart item count and shows it on the badge, hiding the badge when the count is 0;
	 * failures are ignored and leave the badge as it was.
	 */
	private void initGoodsCar() {
		String url = "https://api2.shop.example/cart/count";
		HttpUrl.post(url + "?hash=" + hash + "&version=" + version, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					// code and result.num are both read before the code check, so a reply lacking
					// either key throws JSONException and is only logged.
					int code = obj.getInt("code");
					JSONObject obj1 = obj.getJSONObject("result");
					int text = obj1.getInt("num");
					if (code == 200) {
						// For example num 3 shows "3" and makes the badge visible; num 0 makes it
						// INVISIBLE, which keeps its layout space.
						if (text == 0) {
							carnum.setVisibility(View.INVISIBLE);
						} else {
							carnum.setText(text + "");
							carnum.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.goods_particulars_finsh:
			// goods_post_topic 1 just finishes, 3 opens HomeMainActivity, and 2 also sets mainTab
			// to 2 first; any other value leaves the screen as it is.
			if (Constant.goods_post_topic == 1) {
				finish();
				re_pay.setVisibility(View.INVISIBLE);
			} else if (Constant.goods_post_topic == 3) {
				startActivity(new Intent(GoodParticularsActivity.this, HomeMainActivity.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else if (Constant.goods_post_topic == 2) {
				Constant.mainTab = 2;
				startActivity(new Intent(GoodParticularsActivity.this, HomeMainActivity.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			break;
		case R.id.goods_particulars_share:
			// Both the page and the JSON product must be ready, because the share handlers read
			// name, reason and logo from addinfo.
			if (ok && getaddinfo) {
				showPopupWindowshared(textfinsh);
			} else {
				Toast.makeText(GoodParticularsActivity.this, "数据加载中...", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.goods_particulars_shopping_now_pay:
			Intent intent1 = new Intent(GoodParticularsActivity.this, ShoppingCarActivity.class);
			startActivity(intent1);
			break;
		case R.id.goods_particulars_shopping_car:
			// A hash of "123" or an empty hash opens the login/register popup instead of the cart.
			if (hash.equals("123") || TextUtils.isEmpty(hash)) {
				showPopupWindow(textfinsh);
			} else {
				// Opening the cart only waits for the page; adding also needs getaddinfo, since
				// the popup fills its fields from addinfo.
				if (ok) {
					Intent intent = new Intent(GoodParticularsActivity.this, ShoppingCarActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "数据加载中...", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.goods_particulars_addcar:
			if (hash.equals("123") || TextUtils.isEmpty(hash)) {
				showPopupWindow(textfinsh);
			} else {
				if (ok && getaddinfo) {
					addShoppingPopupWindow(textfinsh);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "数据加载中...", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出提示选择框
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// Builds a full-screen bottom popup with register, login and cancel rows; each row
		// dismisses the popup after its action.
		contenView = LayoutInflater.from(GoodParticularsActivity.this).inflate(R.layout.popup_window, null);
		btn_regist = (LinearLayout) contenView.findViewById(R.id.btn_regist);
		btn_login = (LinearLayout) contenView.findViewById(R.id.btn_login);
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodParticularsActivity.this, LoginActivity.class);
				Constant.backAfterLogin = true;
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		btn_regist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GoodParticularsActivity.this, RegistOneActivity.class));
				popupWindow.dismiss();
			}
		});

		// FILL_PARENT in both directions makes the popup cover the screen; the translucent
		// background set below fills the area above the panel.
		popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release whose y lies above the top of pop_alert_layout dismisses: with the
				// panel starting at y=1200, a release at 800 dismisses and one at 1300 does not.
				// Returning false lets the popup still handle the touch as usual.
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// 0x80000000 is ARGB black at alpha 128 of 255, dimming the page behind the panel.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	private void showPopupWindowshared(View view) {
		// Builds the share popup; each of the five platform buttons checks the network, shares,
		// and then dismisses the popup whether or not a share was attempted.
		contenView1 = LayoutInflater.from(GoodParticularsActivity.this).inflate(R.layout.popup_window_share, null);
		wb = (Button) contenView1.findViewById(R.id.popup_wb);
		qq = (Button) contenView1.findViewById(R.id.popup_qq);
		hy = (Button) contenView1.findViewById(R.id.popup_wxhy);
		qone = (Button) contenView1.findViewById(R.id.popup_qone);
		py = (Button) contenView1.findViewById(R.id.popup_py);
		btn_cancel = (LinearLayout) contenView1.findViewById(R.id.share_btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});

		if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
		}

		wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
					Platform.ShareParams sp = new ShareParams();
					// Weibo gets a single text made of the product name followed by the product
					// link and a tag, plus the logo as its image.
					sp.setText(addinfo.getName() + "http://www.shop.example/goods/id/" + id + " (来自@SHOPAPP)"); // 分享文本
					sp.setImageUrl(addinfo.getLogo());

					Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
					wb.share(sp);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}

				popupWindow1.dismiss();
			}
		});

		qone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
					Platform.ShareParams sp = new ShareParams();
					sp.setTitle(addinfo.getName());
					sp.setTitleUrl("http://www.shop.example/goods/id/" + id); // 标题的超链接
					sp.setText(addinfo.getReason());
					sp.setImageUrl(addinfo.getLogo());
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					// The QZone listener ignores error, completion and cancel, so the user sees no
					// result message.
					qzone.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					qzone.share(sp);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow1.dismiss();
			}
		});

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
					Platform.ShareParams sp = new ShareParams();
					sp.setTitle(addinfo.getName());
					sp.setTitleUrl("http://www.shop.example/goods/id/" + id); // 标题的超链接
					sp.setText(addinfo.getReason());
					sp.setImageUrl(addinfo.getLogo());
					// Same fields as the QZone share, but sent to the QQ platform with no
					// listener.
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow1.dismiss();
			}
		});

		py.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					Platform.ShareParams sp = new ShareParams();
					// Shared as the web page type, with setUrl as the link and reason, name and
					// logo as its text, title and image.
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText(addinfo.getReason());
					sp.setTitle(addinfo.getName());
					sp.setImageUrl(addinfo.getLogo());
					sp.setUrl("http://www.shop.example/goods/id/" + id); // 连接地址
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							// The listener may be called off the UI thread, so the Toast is posted
							// to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString returns only the class name when the message is
							// null, so only a message-less WechatClientNotExistException shows
							// this Toast; other errors are just printed.
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) { // 未安装微信客户端
								Toast.makeText(GoodParticularsActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
							}
								}
							});
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					py.share(sp);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow1.dismiss();
			}
		});

		hy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
					// Same as the Moments button, but sent to the WeChat friends platform.
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					Platform.ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText(addinfo.getReason());
					sp.setTitle(addinfo.getName());
					sp.setImageUrl(addinfo.getLogo());
					sp.setUrl("http://www.shop.example/goods/id/" + id); // 连接地址
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) { // 未安装微信客户端
								Toast.makeText(GoodParticularsActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
							}
								}
							});
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					py.share(sp);
				} else {
					Toast.makeText(GoodParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}

				popupWindow1.dismiss();
			}
		});

		// Same full-screen, dimmed bottom popup setup as the login prompt, with
		// share_pop_alert_layout as the panel whose top bounds the outside taps.
		popupWindow1 = new PopupWindow(contenView1, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow1.setTouchable(true);
		popupWindow1.setFocusable(true);
		popupWindow1.setAnimationStyle(R.style.AnimBottom);
		popupWindow1.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView1.findViewById(R.id.share_pop_alert_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow1.dismiss();
					}
				}
				return false;
			}
		});
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow1.setBackgroundDrawable(dw);
		popupWindow1.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; the branches below then run on the
		// finishing activity, using the same goods_post_topic rules as the header finish button.
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		if (Constant.goods_post_topic == 1) {
			finish();
			re_pay.setVisibility(View.INVISIBLE);
		} else if (Constant.goods_post_topic == 3) {
			startActivity(new Intent(GoodParticularsActivity.this, HomeMainActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (Constant.goods_post_topic == 2) {
			Constant.mainTab = 2;
			startActivity(new Intent(GoodParticularsActivity.this, HomeMainActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param view
	 */
	private void addShoppingPopupWindow(View view) {
		// Builds the add-to-cart popup from addinfo and posts the chosen quantity; num starts
		// again at 1 on every opening.
		num = 1;
		contenView = LayoutInflater.from(GoodParticularsActivity.this).inflate(R.layout.activity_shop_car, null);
		old_price = (TextView) contenView.findViewById(R.id.shop_car_old_price);
		// setFlags replaces all paint flags with the strike-through flag, so the old price is
		// drawn crossed out.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goodsnum = (TextView) contenView.findViewById(R.id.shop_car_goodsnum);
		reduce = (TextView) contenView.findViewById(R.id.shop_car_reduce);
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrement first, then clamp: from 1 the minus button goes to 0 and is reset to
				// 1, so the shown quantity never drops below 1.
				num--;
				if (num >= 1) {
					goodsnum.setText(num + "");
				} else {
					num = 1;
					goodsnum.setText(num + "");
				}
			}
		});
		add = (TextView) contenView.findViewById(R.id.shop_car_add);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				num++;
				goodsnum.setText(num + "");
			}
		});
		name = (TextView) contenView.findViewById(R.id.shop_car_goodsname);
		price = (TextView) contenView.findViewById(R.id.shop_car_goodsprice);
		image = (ImageView) contenView.findViewById(R.id.shop_car_goodsimage);
		gv_color = (MyGridView) contenView.findViewById(R.id.shop_car_color);
		gv_color.setHorizontalSpacing(3);
		gv_size = (MyGridView) contenView.findViewById(R.id.shop_car_size);
		// This starts a new asynchronous fetch; the lines below read addinfo as an earlier
		// completed reply left it, which onClick required before opening the popup.
		getList("https://api2.shop.example/goods/id?id=" + id + "&hash=" + hash + "&version=" + version);
		name.setText(addinfo.getName());
		price.setText("￥" + addinfo.getPrice());
		old_price.setText("￥" + addinfo.getOld_price());
		LoadImage.loadImage(addinfo.getLogo(), image);
		// The size and colour adapters receive the one-element lists that getList built.
		sizeAdapter = new AddShoppingCarAdapter(GoodParticularsActivity.this, size);
		colorAdapter = new AddShoppingCarAdapter(GoodParticularsActivity.this, color);
		gv_color.setAdapter(colorAdapter);
		gv_size.setAdapter(sizeAdapter);
		addshopcar = (TextView) contenView.findViewById(R.id.shop_car_addshopcar);
		addshopcar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://api2.shop.example/cart/ajax_add";
				// Sends id and num with hash and version as query parameters; num is read when the
				// button is pressed, so the latest quantity is used.
				HttpUrl.post(url + "?hash=" + hash + "&id=" + id + "&num=" + num + "&version=" + version, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(result+"添加返回数据");
						try {
							JSONObject obj = new JSONObject(result);
							// code is read as a string here; only "200" and "400" are handled, and
							// other values leave the popup open. error_text is read first, so a
							// reply without it throws and is only logged.
							String code = obj.getString("code");
							error_text = obj.getString("error_text");
							if (code.equals("200")) {
								popuWindow2.dismiss();
								Toast.makeText(GoodParticularsActivity.this, "加入成功", Toast.LENGTH_LONG).show();
								// After a success the purchase bar is shown and the badge count is
								// fetched again.
								re_pay.setVisibility(View.VISIBLE);
								initGoodsCar();
							} else if (code.equals("400")) {
								Toast.makeText(GoodParticularsActivity.this, error_text, Toast.LENGTH_SHORT).show();
								popuWindow2.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Panel height is half the screen plus 40 pixels: a 1920-pixel display gives 1920 - 960 +
		// 40 = 1000, and with integer division a 1921-pixel display gives 1001.
		int height = wm.getDefaultDisplay().getHeight(); // 得到手机的高度
		popuWindow2 = new PopupWindow(contenView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		RelativeLayout re = (RelativeLayout) contenView.findViewById(R.id.shopping_car_re);
		ViewGroup.LayoutParams lop = re.getLayoutParams();
		lop.height = height - height / 2 + 40;
		re.setLayoutParams(lop);
		popuWindow2.setTouchable(true);
		popuWindow2.setFocusable(true);
		popuWindow2.setAnimationStyle(R.style.AnimBottom);
		popuWindow2.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside taps are measured against the top of shopping_car_re, looked up through
				// contenView when the touch arrives.
				int height = contenView.findViewById(R.id.shopping_car_re).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popuWindow2.dismiss();
					}
				}
				return false;
			}
		});
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popuWindow2.setBackgroundDrawable(dw);
		popuWindow2.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	/**
	 * Posts the product request and, on a non-empty reply with code 200, rebuilds addinfo from
	 * result's id, logo, old_price, name, price, reason, color and specify; without a connection
	 * it only shows a toast.
	 */
	public void getList(String url) {
		if (NetUtil.isNetworkConnected(GoodParticularsActivity.this)) {
			HttpUrl.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject obj = new JSONObject(content);
							int code = obj.getInt("code");
							// Cleared after code is read, so a non-200 code or a missing key
							// inside result leaves both cleared and keeps share and add-to-cart
							// locked.
							addinfo = null;
							getaddinfo = false;
							if (code == 200) {
								JSONObject json = obj.getJSONObject("result");
								String id = json.getString("id");
								String logo = json.getString("logo");
								String old_price = json.getString("old_price");
								String name = json.getString("name");
								String price = json.getString("price");
								String reason = json.getString("reason");
								String color1 = json.getString("color");
								String specify1 = json.getString("specify");

								// Each list holds exactly one entry, the raw color or specify
								// string, with no splitting.
								color = new ArrayList<String>();
								color.add(color1);
								size = new ArrayList<String>();
								size.add(specify1);
								addinfo = new AddGoodsInfo(id, logo, name, price, old_price, color, size, reason);
								getaddinfo = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(GoodParticularsActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(GoodParticularsActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads hash again so a value stored while another screen was in front is used in the next
		// request; on first start this runs in addition to the request made in initView.
		hash = SharedPreferencesUtil.getData(GoodParticularsActivity.this, "hash", "");
		getList("https://api2.shop.example/goods/id?id=" + id + "&hash=" + hash + "&version=" + version);
	}
}
