/*
 * Runs the checkout screen for a cart order. It reads the cart id and a preset address from the
 * launching intent, then loads the items, default address, coupon and base price from the server.
 * It lets the user change the address, coupon and payment channel, and paying posts all of these
 * to get a charge that is passed to a payment activity. Address, coupon and payment screens are
 * all started with request code 1, and onActivityResult tells them apart by result code. The
 * fields location_id, mTicketId, totalprice and ids are filled by callbacks and read by later
 * clicks.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.view.MyListView;
import com.example.vo.OrderDetailsInfo;
import com.quasato.adapter.OrderDetailsListAdapter;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	
	/**
	 * hash is the login token read from shared preferences and appended to every request URL; id
	 * is the cart or order id from the intent, and locaatio holds the street part of the loaded
	 * address.
	 */
	private String hash,id,locaatio;
	
	private List<OrderDetailsInfo> list;
	private OrderDetailsInfo info;
	private OrderDetailsListAdapter adapter;
	
	private String location_id;
	/**
	 * totalprice stays null until the order details response arrives, so actions that depend on it
	 * have to check for null first.
	 */
	private String person,phone,province,city,order_id,totalprice,user_person,user_phone,user_location,mTicketCode;//用户地址信息
	
	private RadioButton wxButton,alipayButton;
	
	/**
	 * false selects the alipay channel and true selects the wx channel; the radio buttons switch
	 * it and the pay button reads it.
	 */
	boolean pay = false;//判断选择了哪一种支付方式 默认选择支付宝
	private TextView go_back, locationInfo2,add_address,location_name,location_phone, location_location;
	private EditText remark;
	private Button payButton;
	private FrameLayout lly;
	private LinearLayout locationInfo;
	private TextView totalPrice,totalPri,mPostage,orderNum,createTime,mTextPri,mTicketUse;
	private ScrollView sv;
	
	//订单编号
	private RelativeLayout orderCode;
	
	
	//支付渠道
	private static final String CHANNEL_WECHAT = "wx";//微信支付
	private static final String CHANNEL_ALIPAY = "alipay";//支付宝支付
	//请求码
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * This has the same value as REQUEST_CODE_PAYMENT and the literal 1 used for the address and
	 * coupon screens, so result codes alone tell the returning screens apart.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Holds the charge JSON from the pay response so the success callback can pass it on as a
	 * string extra.
	 */
	JSONObject result;
	
	/**
	 * The address screens return 101 and the coupon screen returns 102, which onActivityResult
	 * uses to choose how to read the returned data.
	 */
	private static final int RESULT_CODE = 101;
	private static final int RESULT_COD = 101;
	
	private static final int RESULT_CODE_TWO = 102;
	
	private String version;
	//优惠券ID
	private String mTicketId;
	//优惠券值
	private String amount;
	//订单号
	private String ids;
	
	private static final String TAG = "OrderDetailsActivity";
	
	private MyListView listview;
	
	/**
	 * This static flag is sent as an extra to the coupon screen, and its value is shared by every
	 * instance of this screen.
	 */
	public static boolean  TAGS = true;
	
	private RelativeLayout mUserTicket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_details);
		QuasatoApplication.getInstance().addActivity(this);// 添加Activity
		version = QuasatoApplication.getVersion(this);
		context = this;
		// If no token is stored, the empty default is appended to the request URLs.
		hash = SharedPreferencesUtil.getData(context, "hash", "");
		id = getIntent().getStringExtra("id");
		user_person = getIntent().getStringExtra("person");
		user_phone = getIntent().getStringExtra("phone");
		user_location = getIntent().getStringExtra("loca");
		list = new ArrayList<OrderDetailsInfo>();
		
		// initView fills the address views from user_person, user_phone and user_location, so the
		// intent extras must be read before this call.
		initView();//初始化控件
	

		// With a cart id, the order number row is hidden and the full details are fetched; without
		// one, only onStart's address request runs.
		if(!TextUtils.isEmpty(id)){
			
			orderCode.setVisibility(View.GONE);
			
			orderDetailsData();
		}
		// The details response is handled in a later callback, so this adapter exists by the time
		// that callback adds items and calls notifyDataSetChanged.
		adapter = new OrderDetailsListAdapter(context, list);
		listview.setAdapter(adapter);
	}
	
	
	// 初始化控件
	private void initView() {
		locationInfo = (LinearLayout) findViewById(R.id.address_info);
		lly = (FrameLayout) findViewById(R.id.order_details_location);
		lly.setOnClickListener(this);
		
		remark = (EditText) findViewById(R.id.order_remark);
		
		//用户地址信息
		location_name = (TextView) findViewById(R.id.order_details_name);
		location_phone = (TextView) findViewById(R.id.order_details_phone);
		location_location = (TextView) findViewById(R.id.order_details_alllocation);
		location_name.setText(user_person);
		location_phone.setText(user_phone);
		location_location.setText(user_location);
		
		//添加地址信息显示
		
		add_address = (TextView)findViewById(R.id.add_address);
		
		//支付按钮
		wxButton = (RadioButton)findViewById(R.id.radio_wx);
		alipayButton = (RadioButton)findViewById(R.id.radio_alipay);
		payButton = (Button)findViewById(R.id.pay_button);
		totalPrice = (TextView)findViewById(R.id.total_price);
		totalPri = (TextView)findViewById(R.id.tv_totalprice);
		mPostage = (TextView)findViewById(R.id.tv_postage);
		orderCode = (RelativeLayout) findViewById(R.id.rl_order_code);
		//订单号
		orderNum = (TextView)findViewById(R.id.tv_order_num);
		//订单时间
		createTime = (TextView)findViewById(R.id.create_time);
		//listview
		listview = (MyListView) findViewById(R.id.order_listview);
		//优惠券
		mTextPri = (TextView) findViewById(R.id.text_pri);
		//使用优惠券
		mUserTicket = (RelativeLayout) findViewById(R.id.use_ticket);
		//用户使用优惠券
		mTicketUse = (TextView) findViewById(R.id.tv_ticket_use);
		
		//ScrolleView
		sv = (ScrollView) findViewById(R.id.scroll_view);
		// Puts the scroll view back at the top so the address block shows first.
		sv.smoothScrollTo(0, 0);
		
		
		
		
		
		add_address.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		
		//返回按钮
		
		go_back = (TextView) findViewById(R.id.order_goback);
		go_back.setOnClickListener(this);
		mUserTicket.setOnClickListener(this);
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every child screen started here uses request code 1, and onActivityResult tells them
		// apart by resultCode.
		switch (v.getId()) {
		case R.id.order_goback:
			finish();
			break;
		case R.id.order_details_location:
			intent = new Intent(OrderDetailsActivity.this,AddAddressActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.add_address:
			intent = new Intent(OrderDetailsActivity.this,AddAddressParticular.class);
			// Sets a shared flag in Constant before opening the add-address form.
			Constant.location = true;
			startActivityForResult(intent, 1);
			break;
		case R.id.use_ticket:
			// Ignores taps until the details response has set totalprice, because Double.valueOf
			// would throw on null.
			if (totalprice == null) break;
			intent = new Intent(this , MineTicketActivity.class);
			intent.putExtra("TAGS", TAGS);
			// Normalises the price to a double string, for example "80" becomes "80.0".
			intent.putExtra("totalPrice",""+Double.valueOf(totalprice));
			startActivityForResult(intent, 1);
			break;
			
		case R.id.radio_alipay:
			pay = false;
			break;
			
		case R.id.radio_wx:
			pay = true;
			break;	
			
		case R.id.pay_button:
			if(!pay){
				
				payRequestData(CHANNEL_ALIPAY);
			}else{
				payRequestData(CHANNEL_WECHAT);
			}
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// 网络判断
		if (NetUtil.isNetworkConnected(context)) {
			// 发送请求
			Map<String, String> map = new HashMap<String, String>();
			// This runs on every start, including the return from child screens, and asks for the
			// same cart data as orderDetailsData, but only the address is used.
			map.put("id", id);
			System.out.println(id+"-------");
			map.put("version", version);
			HttpUrl.post("https://api2.shop.example/cart/joinorder?hash=" + hash,
					map, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String beans = new String(arg2);
							System.out.println(beans+"我看到数据");
							try {
								JSONObject json = new JSONObject(beans);
								if(json.getString("code").equals("200")){
									JSONObject res = json.getJSONObject("result");
									JSONObject obj = res.getJSONObject("location");
									int data_code = obj.getInt("data_code");
									// The server address is applied only when none is chosen yet
									// or it has the same id, so an address the user picked with
									// another id is not replaced.
									if(data_code == 200 && (TextUtils.isEmpty(location_id) || location_id.equals(obj.getString("id")))){
										location_id = obj.getString("id");
										person = obj.getString("person");
										phone = obj.getString("phone");
										province = obj.getString("province");
										city = obj.getString("city");
										locaatio = obj.getString("location");
										location_name.setText(person);
										location_phone.setText(phone);		
										location_location.setText(province+city+locaatio);
										if(!TextUtils.isEmpty(person)){
											add_address.setVisibility(View.GONE);
										}	
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills the coupon label, address, item list and price views from one response. If any key
	 * read with getString or getJSONObject is missing, the JSONException stops the views after it
	 * from being filled.
	 */
	private void orderDetailsData(){
		// 网络判断
		if (NetUtil.isNetworkConnected(context)) {
			// 发送请求
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("version", version);
			HttpUrl.post("https://api2.shop.example/cart/joinorder?hash=" + hash,
					map, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String beans = new String(arg2);
							System.out.println(beans+"我看到数据");
							try {
								JSONObject json = new JSONObject(beans);
								if(json.getString("code").equals("200")){
									JSONObject jsObject = json.getJSONObject("result");
									//优惠券
									String benefit = jsObject.getString("benefit");
									mTextPri.setText(benefit);
									JSONObject obj = jsObject.getJSONObject("location");
									
									
									
									//优惠券显示
									
									JSONObject mPackage = jsObject.getJSONObject("package");
									// data_code "400" means no coupon and "200" means a coupon
									// whose id and amount are kept for the pay request and the
									// totals.
									mTicketCode = mPackage.getString("data_code");
									if(mTicketCode.equals("400")){
										mTicketUse.setText("无优惠券可用");
									}else if(mTicketCode.equals("200")){
										mTicketId = mPackage.getString("id");
										amount = mPackage.getString("amount");
										// The amount is parsed as a double and cut to an int for
										// display, so "15.5" is shown as "15元优惠券".
										mTicketUse.setText(new Double(Double.parseDouble(amount)).intValue()+"元优惠券");
									}
									
									int data_code = obj.getInt("data_code");
									if(data_code == 200){
										location_id = obj.getString("id");
										person = obj.getString("person");
										phone = obj.getString("phone");
										province = obj.getString("province");
										city = obj.getString("city");
										locaatio = obj.getString("location");
										location_name.setText(person);
										location_phone.setText(phone);		
										location_location.setText(province+city+locaatio);
										if(!TextUtils.isEmpty(person)){
											add_address.setVisibility(View.GONE);
											// Showing the address block here works the same way as
											// after a return from the address screen.
											locationInfo.setVisibility(View.VISIBLE);
										}	
									}
									// Each cart entry becomes one OrderDetailsInfo, and the
									// adapter is refreshed after every item is added.
									JSONArray jsonArray = jsObject.getJSONArray("cart");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										String image = jsonObject.getString("logo");
										String title = jsonObject.getString("title");
										String goods_old_price = jsonObject.getString("old_price");
										String color = jsonObject.getString("color");
										String size = jsonObject.getString("specify");
										String price = jsonObject.getString("price");
										String num = jsonObject.getString("num");
										
										
										info = new OrderDetailsInfo(image, title, color, size, price, num,goods_old_price);
										list.add(info);
										adapter.notifyDataSetChanged();
									}
									totalprice = jsObject.getString("price");
									
									// Orders below 68 get 10.0 postage. For example, a price of 50
									// with a coupon amount of "15.5" shows 10.0 postage, 60.0
									// before the coupon, and 60.0 - 15 = 45.0 to pay. A price of
									// 80 with no coupon shows 0.0 postage and 80.0 to pay.
									if(Double.valueOf(totalprice)<68){
										mPostage.setText("￥10.0");
										totalPri.setText("￥"+(Double.valueOf(totalprice)+10.0));
										if(mTicketCode.equals("200")){
											totalPrice.setText("￥"+(Double.valueOf(totalprice)+10.0 - (new Double(Double.parseDouble(amount))).intValue()) );
										}else{
											totalPrice.setText("￥"+(Double.valueOf(totalprice)+10.0));
										}
										
									}else{
										mPostage.setText("￥0.0");
										totalPri.setText("￥"+(Double.valueOf(totalprice)));
										if(mTicketCode.equals("200")){
											totalPrice.setText("￥"+(Double.valueOf(totalprice) - (new Double(Double.parseDouble(amount))).intValue()) );
										}else{
											totalPrice.setText("￥"+(Double.valueOf(totalprice)));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * channel is one of the two channel constants chosen from the pay flag. Without a network, or
	 * without a location_id, no request is sent and only a toast is shown.
	 */
	private void payRequestData(final String channel){
		// 网络判断
		if (NetUtil.isNetworkConnected(context)) {
			if(!TextUtils.isEmpty(location_id)){
				
				Log.i(TAG, mTicketId+"=======-----======");
				// 发送请求
				Map<String, String> map = new HashMap<String, String>();
				map.put("channel", channel);
				map.put("id", id);
				map.put("location_id" , location_id);
				map.put("remark", remark.getEditableText().toString());
				map.put("version", version);
				// mTicketId is null here unless a coupon came from the details response or from
				// the coupon screen.
				map.put("package_id", mTicketId);
				
				System.out.println(map);
				HttpUrl.post("https://api2.shop.example/cart/carttoorderpay?hash=" + hash,
						map, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String beans = new String(arg2);
								System.out.println(beans+"-------=======---------");
								Log.i(TAG, mTicketId+"=======-----======");
								try {
									
									JSONObject json = new JSONObject(beans);
									if(json.getString("code").equals("200")){
										// ids keeps the server order number for the
										// PayResultActivity extra and for syncServer.
										result = json.getJSONObject("result");
										ids = result.getString("order_id");
									}else{
										// A non-200 code shows the server's error_text and returns
										// before the payment screen is opened.
										Toast.makeText(context, json.getString("error_text"), Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
									return;
								}
								// The charge JSON is passed as a string to the WXPayEntryActivity
								// class inside this app's own package, under request code
								// REQUEST_CODE.
								Intent intent = new Intent();
								String packageName = getPackageName();
								ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result + "");
								startActivityForResult(intent, REQUEST_CODE);
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
							}
						});
			}else{
				Toast.makeText(context, "请填写收货地址", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"======"+resultCode+"---------");
		
		// A payment result comes back as RESULT_OK with a pay_result extra. "success" reports the
		// payment to the server, and any other value opens PayResultActivity with the order
		// number.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			if(result.equals("success")){
				//通知服务器订单已支付
				syncServer();
				
			}else{
				Intent intent = new Intent(OrderDetailsActivity.this, PayResultActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			}
		}
		
		
		
		if (requestCode == 1 ) {
			// The address screens return the contact fields and the new location_id. If all three
			// text fields are empty, the views are cleared and the add-address prompt stays
			// visible.
			if( resultCode == RESULT_CODE){
				
				String personData = data.getStringExtra("person");
				String phoneData = data.getStringExtra("phone");
				String locationData = data.getStringExtra("loca");
				location_id = data.getStringExtra("id");
				
				
				location_name.setText(personData);
				location_phone.setText(phoneData);
				location_location.setText(locationData);
				if(TextUtils.isEmpty(phoneData) && TextUtils.isEmpty(personData) && TextUtils.isEmpty(locationData)){
					
				}else{
					locationInfo.setVisibility(View.VISIBLE);
					add_address.setVisibility(View.GONE);
				}
			}else if( resultCode == RESULT_CODE_TWO ){
				// This local amount hides the field and is read with Integer.parseInt, so a
				// non-integer string such as "15.5" would throw NumberFormatException.
				String amount = data.getStringExtra("amount") ;
				
				mTicketId = data.getStringExtra("mTicketId");
				Log.i(TAG, mTicketId+"============");
				Log.i(TAG, amount);
				mTicketUse.setText(new Integer(Integer.parseInt(amount))+"元优惠券");
				//不足68元时加收10元邮费
				double postage = Double.valueOf(totalprice) < 68 ? 10.0 : 0.0;
				totalPrice.setText("￥"+(Double.valueOf(totalprice) + postage - (new Double(Double.parseDouble(amount))).intValue()));
				
			}
		}
	}
	
	/**
	 * Reports the order as paid. If the server returns code 200, the order list screen is opened
	 * with the id it returns.
	 */
	public void syncServer(){
		// 网络判断
		if (NetUtil.isNetworkConnected(context)) {
			// 发送请求
			Map<String, String> map = new HashMap<String, String>();
			// With a cart id, the order number comes from the pay response; otherwise it is read
			// from the orderId intent extra.
			if(!TextUtils.isEmpty(id)){
				map.put("id", ids);
			}else{
				map.put("id", getIntent().getStringExtra("orderId"));
			}
			
			map.put("version", version);
			System.out.println(map);
			HttpUrl.post("https://api2.shop.example/order/paid?hash=" + hash,
					map, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String beans = new String(arg2);
							System.out.println(beans+"-------======tongbu");
							JSONObject result;
							try {
								JSONObject json = new JSONObject(beans);
								if(json.getString("code").equals("200")){
									result = json.getJSONObject("result");
									String order_id = result.getString("id");
									
									Intent intent = new Intent(OrderDetailsActivity.this, MineOrderActivity.class);
									intent.putExtra("order_id", order_id);
									startActivity(intent);
								}
								
							} catch (JSONException e) {
					
								e.printStackTrace();
							}
							
							
						}

						// A failed request is ignored and nothing is shown to the user.
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							
						}
					});
		}
	}
}
