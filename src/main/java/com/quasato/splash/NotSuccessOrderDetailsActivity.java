/*
 * Shows an unpaid order and lets the user pay for it. onCreate reads the contact extras, binds the
 * views and fetches the order; the response fills the coupon text, the default address, postage
 * and totals, the order number and time, and the goods in list, which the adapter shows. onStart
 * fetches the same order again to refresh the benefit and address and to save the address locally.
 * onClick records the chosen channel in pay, and payRequestData posts it with id, location_id and
 * mTicketId, then hands the returned charge to a payment screen. onActivityResult sorts returns by
 * result code, and on a successful payment syncServer reports it and opens the order list.
 */
package com.quasato.splash;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明：未成功订单的详情页面
 */
public class NotSuccessOrderDetailsActivity extends BaseActivity {
    private static final String TAG = "NotSuccessOrderDetailsActivity";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Public and static, passed as the "TAGS" extra when opening the coupon screen; it starts true
     * and nothing here changes it.
     */
    public static boolean TAGS = true;
    /**
     * Result codes matched in onActivityResult: 101 carries a picked address (person, phone, loca)
     * and 102 carries a picked coupon (amount, mTicketId).
     */
    private static final int RESULT_CODE = 101;
    private static final int RESULT_CODE_TWO = 102;
    /**
     * Both request codes equal 1, so returns from the coupon screen and from the payment screen
     * reach the same requestCode checks and are told apart only by resultCode: RESULT_OK for
     * payment, 101 or 102 otherwise.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_PAYMENT = 1;
    private RelativeLayout orderCode;
    private ImageView jumpOhter;
    private TextView mPostage;
    private RadioButton wxButton;
    private RadioButton alipayButton;
    private List<OrderDetailsInfo> list;
    private TextView add_address;
    private OrderDetailsInfo info;
    private TextView payButton;
    private TextView totalPrice;
    private TextView totalPri;
    private TextView orderNum;
    private TextView createTime;
    private TextView mTicketUse;
    private TextView mTextPri;
    private RelativeLayout mUserTicket;
    private FrameLayout lly;
    private TextView go_back;
    private TextView location_phone;
    private TextView location_name;
    private TextView location_location;
    private LinearLayout locationInfo;
    private ScrollView sv;
    private OrderDetailsListAdapter adapter;
    private Context context;
    private MyListView listview;
    private String version;
    /**
     * Read once from shared preferences in onCreate and appended as a query parameter to every
     * request URL.
     */
    private String hash;
    /**
     * Order id from the launching intent, sent with the order and pay requests; onStart and
     * syncServer read the extra again instead of this field.
     */
    private String id;
    private String person;
    private String phone;
    private String province;
    private String city;
    private String locaatio;
    private String user_location;
    private String user_phone;
    private String user_person;
    /**
     * Address id from the last order response with location data_code 200, sent with the pay
     * request; it stays unset until such a response arrives.
     */
    private String location_id;
    private String amount;
    private String mAmount;
    /**
     * Order id from the response's order object, forwarded to the coupon screen.
     */
    private String order_id;
    /**
     * Coupon id sent as package_id; set from the order response when a coupon is offered and
     * replaced when the coupon screen returns code 102, otherwise null.
     */
    private String mTicketId;
    /**
     * Goods price string from the order response; the postage rule here and the coupon total in
     * onActivityResult both parse it again.
     */
    private String totalprice2;
    /**
     * Order id from a successful pay response, passed to PayResultActivity when payment does not
     * succeed.
     */
    private String ids;
    /**
     * Last successful pay response; its string form is handed to the payment screen as the charge.
     */
    JSONObject result;
    /**
     * Coupon data_code as a string: "200" means a coupon was offered and its amount is subtracted
     * from the total, "400" means none, and any other value also leaves the total without a
     * discount.
     */
    private String mTicketCode;
    private TextView locationInfo2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_details);
        QuasatoApplication.getInstance().addActivity(this);
        version = QuasatoApplication.getVersion(this);
        context = this;
        hash = SharedPreferencesUtil.getData(context, "hash", "");

        // 上个页面传值过来
        id = getIntent().getStringExtra("id");
        // The contact extras must be read before initView, which writes them straight into the
        // address text views.
        user_person = getIntent().getStringExtra("person");
        user_phone = getIntent().getStringExtra("phone");
        user_location = getIntent().getStringExtra("loca");
        list = new ArrayList<>();
        // initView assigns orderCode and every other view, so it has to run before any of them is
        // touched.
        initView();
        orderCode.setVisibility(View.VISIBLE);
        // The order request is asynchronous and its callback runs after onCreate returns, so the
        // adapter created below already exists when the response calls notifyDataSetChanged; the
        // adapter wraps the same list the response appends to.
        orderDetailsDataTwo();
        adapter = new OrderDetailsListAdapter(context, list);
        listview.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    private void initView() {
        locationInfo = (LinearLayout) findViewById(R.id.address_info);
        lly = (FrameLayout) findViewById(R.id.order_details_location);
        lly.setOnClickListener(this);
        location_name = (TextView) findViewById(R.id.order_details_name);
        location_phone = (TextView) findViewById(R.id.order_details_phone);
        location_location = (TextView) findViewById(R.id.order_details_alllocation);
        // 第一个页面传递过来的数据
        location_name.setText(user_person);
        location_phone.setText(user_phone);
        location_location.setText(user_location);

        jumpOhter = (ImageView) findViewById(R.id.jump_other);
        jumpOhter.setVisibility(View.GONE);
        mPostage = (TextView) findViewById(R.id.tv_postage);
        add_address = (TextView) findViewById(R.id.add_address);
        wxButton = (RadioButton) findViewById(R.id.radio_wx);
        alipayButton = (RadioButton) findViewById(R.id.radio_alipay);
        payButton = (TextView) findViewById(R.id.pay_button);
        totalPrice = (TextView) findViewById(R.id.total_price);
        totalPri = (TextView) findViewById(R.id.tv_totalprice);
        orderCode = (RelativeLayout) findViewById(R.id.rl_order_code);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        createTime = (TextView) findViewById(R.id.create_time);
        listview = (MyListView) findViewById(R.id.order_listview);
        mUserTicket = (RelativeLayout) findViewById(R.id.use_ticket);
        mTicketUse = (TextView) findViewById(R.id.tv_ticket_use);
        mTextPri = (TextView) findViewById(R.id.text_pri);
        sv = (ScrollView) findViewById(R.id.scroll_view);
        sv.smoothScrollTo(0, 0);
        wxButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        go_back = (TextView) findViewById(R.id.order_goback);
        go_back.setOnClickListener(this);
        mUserTicket.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id; clicks on ids with no case, such as the address frame, do
        // nothing.
        switch (v.getId()) {
            // 返回上个页面
            case R.id.order_goback:
                // Going back opens the order list screen with a slide animation and finishes this
                // one.
                Intent back = new Intent(this, MineOrderSecondActivity.class);
                startActivity(back);
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                finish();
                break;
            // 优惠券的添加跳转
            case R.id.use_ticket:
                Intent jump = new Intent(this, MineTicketActivity.class);
                // Passes the order id to the coupon screen; onActivityResult reads a picked coupon
                // from result code 102.
                jump.putExtra("TAGS",TAGS);
                jump.putExtra("order_id",order_id);
                startActivityForResult(jump,REQUEST_CODE);
                break;
            // 支付宝支付
            case R.id.radio_alipay:
                // The radio buttons only set pay; nothing is sent until the pay button is tapped.
                pay = false;
                break;
            // 微信支付
            case R.id.radio_wx:
                pay = true;
                break;
            // 支付点击
            case R.id.pay_button:
                // pay starts false, so without touching either radio button the Alipay channel is
                // used.
                if (!pay) {
                    payRequestData(CHANNEL_ALIPAY);

                } else {
                    payRequestData(CHANNEL_WECHAT);
                }
                break;
        }

    }

    /**
     * Runs after onCreate and each time the screen becomes visible again, posting the same order
     * request as orderDetailsDataTwo but using only the benefit and the default address, so the
     * shown address is refreshed on every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (NetUtil.isNetworkConnected(context)) {
            // 建立请求实现数据
            Map<String, String> map = new HashMap<>();
            // Reads the id extra again rather than the id field; both hold the same value.
            map.put("id", getIntent().getStringExtra("id"));
            map.put("version", version);
            String url = "https://api2.shop.example/order/id?hash=" + hash;
            HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String content = new String(responseBody);
                    System.out.println(content + "我看到数据");
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        // Any code other than "200" is ignored silently, and a missing key throws
                        // JSONException, which is only printed.
                        if (code.equals("200")) {
                            JSONObject result = json.getJSONObject("result");
                            String benefit = result.getString("benefit");
                            mTextPri.setText(benefit);
                            JSONObject location = result.getJSONObject("location");
                            // data_code 200 means the order has a default address; otherwise the
                            // views keep the values from the intent.
                            int data_code = location.getInt("data_code");
                            if (data_code == 200) {
                                location_id = location.getString("id");
                                person = location.getString("person");
                                phone = location.getString("phone");
                                province = location.getString("province");
                                city = location.getString("city");
                                locaatio = location.getString("location");
                               location_name.setText(person);
                               location_phone.setText(phone);
                               // 将地址存入到本地
                                SharedPreferencesUtil.saveData(NotSuccessOrderDetailsActivity.this.context,"location",province+city+locaatio);
                               location_location.setText(province + city + locaatio);
                                // The add-address prompt is hidden and the address block shown
                                // only when the person name is non-empty.
                                if (!TextUtils.isEmpty(person)) {
                                    add_address.setVisibility(View.GONE);
                                    locationInfo.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取订单详情数据
     */
    private void orderDetailsDataTwo() {
        // Fetches the order and fills every price and goods field; the pay request and the coupon
        // total in onActivityResult depend on the fields set here.
        if (NetUtil.isNetworkConnected(context)) {
            // 建立请求实现数据
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("version", version);
            String url = "https://api2.shop.example/order/id?hash=" + hash;
            HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String content = new String(responseBody);
                    System.out.println(content + "我看到数据");
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        if (code.equals("200")) {
                            JSONObject result = json.getJSONObject("result");
                            // 优惠券返回过来的数据
                            JSONObject packages = result.getJSONObject("package");
                            // The coupon data_code is read as a string and compared with "200" and
                            // "400", unlike the location's int data_code.
                            mTicketCode = packages.getString("data_code");
                            // 没有优惠券
                            if (mTicketCode.equals("400")) {
                                mTicketUse.setText("无优惠券可用");
                                // 有优惠券
                            } else if (mTicketCode.equals("200")) {
                                mTicketId = packages.getString("id");
                                amount = packages.getString("amount");
                                // Only the integer part of the amount is shown: "15.8" displays as
                                // 15.
                                mTicketUse.setText(new Double(Double.parseDouble(amount)).intValue() + "元优惠券");
                            }

                            // 默认地址
                            JSONObject location = result.getJSONObject("location");
                            int data_code = location.getInt("data_code");
                            if (data_code == 200) {
                                location_id = location.getString("id");
                                person = location.getString("person");
                                phone = location.getString("phone");
                                province = location.getString("province");
                                city = location.getString("city");
                                locaatio = location.getString("location");
                                location_name.setText(person);
                                location_phone.setText(phone);
                                location_location.setText(province + city + locaatio);
                                // Unlike onStart, this path hides the prompt but leaves the
                                // address block's visibility as it is.
                                if (!TextUtils.isEmpty(person)) {
                                    add_address.setVisibility(View.GONE);
                                }
                            }
                            // 获取邮费
                            JSONObject order = result.getJSONObject("order");
                            order_id = order.getString("id");
                            totalprice2 = order.getString("price");
                            // Orders under 68 pay 10 postage. Example: price "50" shows postage
                            // ¥10.0 and subtotal ¥60.0, and a coupon amount "5.5" subtracts its
                            // integer part 5, giving ¥55.0; price "80" shows ¥0.0 postage and
                            // subtotal ¥80.0, and a coupon "20" gives ¥60.0.
                            if (Double.valueOf(totalprice2) < 68) {
                                mPostage.setText("￥10.0");
                                totalPri.setText("￥" + (Double.valueOf(totalprice2) + 10.0));
                                // Tests mTicketCode, so amount is parsed only when the coupon
                                // branch above stored it.
                                if (mTicketCode.equals("200")) {
                                    totalPrice.setText("￥" + (Double.valueOf(totalprice2) + 10.0 -
                                            new Double(Double.parseDouble(amount)).intValue()));
                                } else {
                                    totalPrice.setText("￥" + (Double.valueOf(totalprice2) + 10.0));
                                }

                            } else {
                                mPostage.setText("￥0.0");
                                totalPri.setText("￥" + Double.valueOf(totalprice2));
                                if (mTicketCode.equals("200")) {
                                    totalPrice.setText("￥" + (Double.valueOf(totalprice2) -
                                            new Double(Double.parseDouble(amount)).intValue()));
                                } else {
                                    totalPrice.setText("￥" + Double.valueOf(totalprice2));
                                }
                            }
                            orderNum.setText(order.getString("order_num"));
                            // 时间戳
                            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // create_time holds seconds as a string; multiplying by 1000L in long
                            // arithmetic avoids int overflow, e.g. 3,000,000 seconds become
                            // 3,000,000,000 ms, beyond int range. The format uses the device's
                            // default time zone.
                            int createSeconds = Integer.parseInt(order.getString("create_time"));
                           String times = sdr.format(new Date(createSeconds*1000L));
                            createTime.setText(times);
                            JSONArray goods = order.getJSONArray("goods");
                            // Each goods entry becomes one OrderDetailsInfo appended to list;
                            // nothing is cleared first, so running this again would add the goods
                            // a second time.
                            for (int i = 0; i < goods.length(); i++) {
                                JSONObject obj = goods.getJSONObject(i);
                                String image = obj.getString("logo");
                                String title = obj.getString("title");
                                String color = obj.getString("color");
                                String size = obj.getString("specify");
                                String price = obj.getString("price");
                                String oldPrice = obj.getString("old_price");
                                String num = obj.getString("num");
                                info = new OrderDetailsInfo(image, title,
                                        color, size, price, num, oldPrice);
                                list.add(info);
                            }
                        }
                        // Also runs when code is not 200, which only redraws the current list.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付方式：false 为支付宝，true 为微信
     */
    boolean pay = false;

    /**
     * Posts the channel with the order, address and coupon ids; on code 200 it keeps the response
     * and starts the payment screen, otherwise it shows the server's error_text and stops.
     */
    private void payRequestData(final String channel) {
        if (NetUtil.isNetworkConnected(context)) {
            // 建立请求实现数据
            Map<String, String> map = new HashMap<>();
            map.put("channel", channel);
            map.put("id", id);
            map.put("location_id", location_id);
            map.put("version", version);
            // mTicketId is still null here when no coupon was offered or picked.
            map.put("package_id", mTicketId);
            System.out.println(map);
            String url = "https://api2.shop.example/order/pay?hash=" + hash;
            HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String content = new String(responseBody);
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        if (code.equals("200")) {
                            result = json.getJSONObject("result");
                            System.out.println(result + "--------000000");
                            ids = result.getString("order_id");
                        } else {
                            Toast.makeText(context, json.getString("error_text"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only on code 200, because the error and exception paths return
                    // first.
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The same payment component, found under this app's package name, is launched
                    // for both channels; the channel was already sent to the server.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    // The whole result object goes as a string under this extra key, and the
                    // outcome returns to onActivityResult with request code 1.
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", ("" + result));
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(requestCode + "======" + resultCode + "---------");
        // Both blocks below test the same request code, and resultCode decides which one applies.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The payment screen is expected to return a "pay_result" extra: "success" calls
                // syncServer, and any other value opens PayResultActivity with the order id from
                // the pay response.
                String result = data.getExtras().getString("pay_result");
                // 处理结果
                if (result.equals("success")) {
                    syncServer();
                } else {
                    // 未成功
                    Intent intent = new Intent(this,PayResultActivity.class);
                    intent.putExtra("id",ids);
                    startActivity(intent);
                }
            }
        }
        // 地址和优惠券的回调
        if (requestCode == REQUEST_CODE) {
            // Code 101 carries a picked address; only the shown text changes, and location_id
            // keeps the value from the last order response.
            if (resultCode == RESULT_CODE) {
                String person = data.getStringExtra("person");
                String phone = data.getStringExtra("phone");
                String loca = data.getStringExtra("loca");
               location_name.setText(person);
               location_phone.setText(phone);
               location_location.setText(loca);
               // The address block is revealed when at least one of the three values is non-empty.
               if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(person) || !TextUtils.isEmpty(loca)) {
                   locationInfo.setVisibility(View.VISIBLE);
                   add_address.setVisibility(View.GONE);
               }
                } else if (resultCode == RESULT_CODE_TWO) {
                String amount = data.getStringExtra("amount");
                mTicketId = data.getStringExtra("mTicketId");
                System.out.print(mTicketId + "------");
                // Here amount must be an integer string because it goes through Integer.parseInt,
                // whereas the order response's amount is parsed as a double.
                mTicketUse.setText(new Integer(Integer.parseInt(amount)).intValue() + "元优惠券");
                // 不满 68 元时加上邮费
                double postage = Double.valueOf(totalprice2) < 68 ? 10.0 : 0.0;
                // Recomputes the total from totalprice2 with the same postage rule: price "50" and
                // coupon "5" give ¥55.0; totalPri is left alone because it never includes the
                // coupon.
                totalPrice.setText("￥" + (Double.valueOf(totalprice2) + postage -
                        new Double(Double.parseDouble(amount)).intValue()));
            }
        }
    }

    /**
     * 同步数据
     */
    public void syncServer() {
        // Reports the paid order; on code 200 it opens MineOrderActivity with the id from the
        // response, and with no network, a failed request or another code nothing visible happens.
        if (NetUtil.isNetworkConnected(context)) {
            // 建立请求实现数据
            Map<String, String> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("id"));
            System.out.println(getIntent().getStringExtra("id")+"]]]]----");
            map.put("version", version);
            System.out.println(map);
            String url = "https://api2.shop.example/order/paid?hash=" + hash;
            HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                    String content = new String(responseBody);
                    System.out.println(content + "-------======tongbu");
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        if (code.equals("200")) {
                            JSONObject result = json.getJSONObject("result");
                            String order_id = result.getString("id");
                            Intent intent = new Intent(NotSuccessOrderDetailsActivity.this,MineOrderActivity.class);
                            intent.putExtra("order_id",order_id);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

                }
            });

        }
    }

    /**
     * 提示对话框
     */
    private void promptDialot() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.point_dialog);

    }
    /**
     * 点击返回键的时候回到上一页
     */
    @Override
    public void onBackPressed(){
        // After the inherited back handling, the order list screen opens with a slide animation
        // and Constant.mainTab is set to 4 before this activity finishes.
        super.onBackPressed();
        System.out.println("按下了back键 onBackPressed()");
        Intent intent = new Intent(this,MineOrderSecondActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        Constant.mainTab=4;
        finish();
    }
}
