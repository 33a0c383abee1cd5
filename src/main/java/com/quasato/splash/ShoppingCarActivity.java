/*
 * Shows the user's shopping cart. Pages of cart items are fetched from the server by
 * pull-to-refresh into `list` and drawn by the inner adapter, with one checkbox per row, a running
 * total and a select-all button. A separate request fills the list footer with a benefit value.
 * Row checkboxes and the select-all button update the items' check flags and then call `notifa`,
 * which rebuilds `list2` and `sum1` and redraws the rows. The settle button joins the checked
 * items' ids into `idlist` and passes them to `OrderDetailsActivity`. `onResume` clears `idlist`
 * again.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.CarGoodsInfo;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.CustomDigitalClock;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the header, select-all and settle controls through the single `onClick`
 * below.
 */
public class ShoppingCarActivity extends Activity implements View.OnClickListener {
	private Context context;
	/**
	 * Session value read from shared preferences in `onCreate`; it is sent as a query parameter by
	 * both the cart and the benefit requests.
	 */
	private String hash;
	private TextView go_back;// 返回
	private TextView goods_sum;// 商品金额
	private TextView notification;// 消息通知
	private RadioButton selectall;// 全选
	private static Button sbmit;// 结算
	private TextView mTextPri;
	private Button button;// 公告
	private String sum;// 合计
	private ImageView img_loading;
	private AnimationDrawable mLoadAnim;
	private LinearLayout linearlayout_null;
	private RelativeLayout relayout_show;
	private LinearLayout progresDialog;
	private RegistTwoActivity.TimeCount time;
	/**
	 * 倒计时 时：分：秒
	 */
	CountDownTimer cdt;
	/**
	 * 倒计时分钟
	 */
	int count;
	/**
	 * 倒计时秒
	 */
	int index;
	private ShoppingCarAdapter adapter;
	private PullToRefreshListView listview;// 刷新
	private List<CarGoodsInfo> list;// 产品列表
	private CarGoodsInfo info;// 产品信息
	private String version;// 版本号
	/**
	 * Comma-separated ids of checked items, built when the settle button is pressed and emptied in
	 * `onResume`.
	 */
	private String idlist = "";
	/**
	 * One-based page number: reset to 1 on pull-down, incremented on pull-up, and stepped back
	 * when a request fails.
	 */
	int page = 1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Becomes false once a load leaves the cart empty; it is passed to the list to stop further
	 * pull-up loading.
	 */
	boolean hasMoreData = true;
	private ListView mListView;
	int clickCount = 3;
	/**
	 * Total of price times quantity over the checked items, recomputed from zero by `notifa`.
	 */
	double sum1 = 0;
	/**
	 * Positions of the checked rows, stored as strings. Only its size is used, compared with
	 * `list.size()` to decide the select-all state.
	 */
	private List<String> list2 = new ArrayList<String>();
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_car);
		context = this;
		
		// Registers this screen with the application object.
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);// 获得当前版本号
		hash = SharedPreferencesUtil.getData(this, "hash", "");// 获得hash
		// Runs after `hash` and `version` are read, because the refresh listener builds request
		// URLs from them.
		initView();
	}

	private void initView() {
		linearlayout_null = (LinearLayout) findViewById(R.id.shopping_car_nul);// 判断购物车是否为空界面
		relayout_show = (RelativeLayout) findViewById(R.id.shopping_car_show);// 判断购物车存在时显示的布局
		progresDialog = (LinearLayout) findViewById(R.id.shopping_car_progress_dialog);
		img_loading = (ImageView) findViewById(R.id.shopping_car_loading_icon);
		img_loading.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) img_loading.getBackground();
		// Loading animation shown in the progress layout until the first cart response hides it.
		mLoadAnim.start();
		goods_sum = (TextView) findViewById(R.id.shopping_car_sum);// 合计金额
		notification = (TextView) findViewById(R.id.shopping_car_notification);// 消息通知
		notification.setOnClickListener(this);
		button = (Button) findViewById(R.id.shopping_car_gg);// 公告
		button.setOnClickListener(this);
		selectall = (RadioButton) findViewById(R.id.shopping_car_allselect);// 全选
		selectall.setOnClickListener(this);
		go_back = (TextView) findViewById(R.id.shopping_car_finsh);// 返回按钮
		go_back.setOnClickListener(this);
		sbmit = (Button) findViewById(R.id.shopping_car_sbmit);// 结算
		sbmit.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.shopping_car_pulllistview);// ListView属性
		list = new ArrayList<CarGoodsInfo>();
		adapter = new ShoppingCarAdapter(ShoppingCarActivity.this);

		// The plain ListView inside the pull-to-refresh wrapper; the footer, divider and adapter
		// are set on it.
		mListView = listview.getRefreshableView();

		
		//footerView加载
		footerView = LayoutInflater.from(context).inflate(
				R.layout.shopcar_footerview, null);
		mTextPri = (TextView) footerView.findViewById(R.id.text_pice);
		// The footer is added before `setAdapter` below, which older ListView versions require for
		// footers to appear.
		mListView.addFooterView(footerView);
		
		mListView.setDivider(null);
		//滑动条样式
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		setLastUpdateTime();// 下拉刷新时间显示
		listview.doPullRefreshing(true, 200);
		listview.setPullLoadEnabled(true);
		mListView.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Resetting to page 1 makes `onSuccess` clear `list`, so a pull-down replaces the
				// cart instead of appending to it.
				page = 1;
				getList("https://api.shop.example/cart?hash=" + hash + "&version="
						+ version + "&page=" + page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; `onFailure` steps it back, so a retry
				// asks for the same page.
				page++;
				getList("https://api.shop.example/cart?hash=" + hash + "&&version="
						+ version + "&&page=" + page);
			}
		});
		requestData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 公告
		case R.id.shopping_car_gg: {
			Constant.mainTab = 3;
			Intent i = new Intent(this, HomeMainActivity.class);
			startActivity(i);
			break;
		}
		// 全选
		case R.id.shopping_car_allselect:
			// Toggles select-all. If every row is checked, all are unchecked; otherwise all are
			// checked. For example, with 2 of 3 checked, `list2` has size 2, which is less than 3,
			// so all three become checked. With an empty cart both sizes are 0, so the first
			// branch runs and only the button is unchecked.
			if (list2.size() == list.size()) {

				for (int i = 0; i < list.size(); i++) {
					list.get(i).setCheck(false);
				}
				selectall.setChecked(false);
			} else if (list2.size() == 0 || list2.size() < list.size()) {
				clickCount++;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setCheck(true);
				}
				selectall.setChecked(true);
			}
			// Recomputes `list2`, the total and the button state from the new flags, then redraws
			// the rows.
			notifa();

			break;
		// 结算
		case R.id.shopping_car_sbmit:
			// Appends each checked item's id followed by a comma.
			for (int i = 0; i < list.size(); i++) {
				boolean checked = list.get(i).isCheck();
				System.out.println(checked + "xxxxxxxxxxxx");
				if (checked == true) {
					idlist += list.get(i).getId() + ",";
				}
			}
			if (!TextUtils.isEmpty(idlist)) {
				// Drops the trailing comma, e.g. "12,15," becomes "12,15".
				String idlist1 = idlist.substring(0, idlist.length() - 1);
				Intent ii = new Intent(ShoppingCarActivity.this,
						OrderDetailsActivity.class);

				ii.putExtra("id", idlist1);
				startActivity(ii);
				
			} else {
				Toast.makeText(this, "请选择要购买的商品", Toast.LENGTH_LONG).show();
			}
			break;
		// 返回
		case R.id.shopping_car_finsh:
			finish();
			break;
		}
	}

	/**
	 * 获得省利宝
	 */
	private void requestData() {
		// Runs only when a network is available; otherwise the footer keeps its layout text.
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			String url = "https://api.shop.example/order/benefit?hash="
					+ SharedPreferencesUtil.getData(context, "hash", "");
			// The parameter map is empty; the hash travels in the URL.
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String json = new String(responseBody);
					System.out.print(json + "====");
					try {
						JSONObject obj = new JSONObject(json);
						// The code is compared as a string. On "200", `result.benefit` is written
						// into the footer's price text.
						if (obj.getString("code").equals("200")) {
							JSONObject itemObj = obj.getJSONObject("result");
							mTextPri.setText(itemObj.getString("benefit"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}
			});
		}
	}

	/**
	 * 当前更新时间
	 * */
	private void setLastUpdateTime() {
		String text = formatDateTime((System.currentTimeMillis()));
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * 当CheckBox改变的时候
	 */
	public void notifa() {
		// Rebuilds the selection from the items' flags, so the result never depends on earlier
		// calls.
		list2.clear();
		sum1 = 0;
		for (int i = 0; i < list.size(); i++) {
			boolean checked = list.get(i).isCheck();
			if (checked == true) {
				list2.add(""+i);
				// Price and quantity arrive as strings. For example, "19.9" and "2" add 39.8. A
				// non-numeric value throws and ends the loop.
				double price = Double.parseDouble(list.get(i).getGoods_price());
				int num = Integer.parseInt(list.get(i).getGoods_num());
				sum1 += price * num;
			}
		}
		// Keeps the select-all button in step with the rows: checked only when every row is
		// checked.
		if (list2.size() == list.size()) {
			selectall.setChecked(true);
		} else if (list2.size() == 0 || list2.size() < list.size()) {
			selectall.setChecked(false);
		}
		// The double is concatenated directly, so 39.8 shows as "￥39.8".
		goods_sum.setText("￥" + sum1);
		// Redraws the rows so their checkboxes match the flags just read.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 购物车
	 */
	public void getList(String Url) {
		if (NetUtil.isNetworkConnected(this)) {

			HttpUrl.post(Url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String json = new String(responseBody);
					// Only the first page clears the list; later pages append to it.
					if (page == 1) {
						list.clear();
					}
					try {

						JSONObject obj = new JSONObject(json);
						String code = obj.getString("code");
						if (code.equals("200")) {

							JSONArray array = obj.getJSONArray("result");
							for (int i = 0; i < array.length(); i++) {
								JSONObject itemObj = array.getJSONObject(i);

								String id = itemObj.getString("id");
								String user_id = itemObj.getString("user_id");
								String goods_id = itemObj.getString("goods_id");
								String goods_title = itemObj
										.getString("title");
								String goods_picture = itemObj
										.getString("logo");
								String goods_num = itemObj.getString("num");
								String goods_price = itemObj
										.getString("price");
								String goods_color = itemObj.getString("color");
								String goods_size = itemObj
										.getString("specify");
								String status = itemObj.getString("status");
								String create_time = itemObj
										.getString("create_time");

								String goods_old_price = itemObj
										.getString("old_price");
								String update_time = itemObj
										.getString("update_time");
								String countdown = itemObj
										.getString("countdown");
								info = new CarGoodsInfo(id, user_id, goods_id,
										goods_title, goods_picture, goods_num,
										goods_price, goods_color, goods_size,
										status, create_time, update_time,
										countdown, goods_old_price, false);
								list.add(info);
								// Every item loaded from the server starts out checked, although
								// it is constructed with false.
								info.setCheck(true);
							}

							// `list` holds all pages loaded so far, so the empty-cart view appears
							// only when the whole cart is empty, not when a later page returns no
							// items.
							if (list.size() != 0) {
								progresDialog.setVisibility(View.INVISIBLE);
								linearlayout_null.setVisibility(View.INVISIBLE);
								relayout_show.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							} else {
								progresDialog.setVisibility(View.INVISIBLE);
								relayout_show.setVisibility(View.INVISIBLE);
								linearlayout_null.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								hasMoreData = false;
							}
							// Both completions are signalled because the same handler serves
							// pull-down and pull-up requests.
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
							listview.setHasMoreData(hasMoreData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(ShoppingCarActivity.this, "数据请求失败",
							Toast.LENGTH_SHORT).show();
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					// Undoes the increment from a failed pull-up so the next attempt requests that
					// page again.
					if (page > 1) page--;
				}
			});
		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the ids collected by the last settlement, e.g. when returning from the order
		// screen.
		idlist = "";
	}

	/**
	 * Reads the activity's `list` directly, so the row count is always `list.size()` and each
	 * position indexes into it.
	 */
	public class ShoppingCarAdapter extends BaseAdapter {
		private String date;
		private String date1;
		Context context;
		Holder holder;
		int width;

		public ShoppingCarAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Inflates a row and caches its child views in a Holder only when no recycled view is
			// supplied.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(
						R.layout.activity_shopping_car_item, null);
				holder.ck = (CheckBox) view
						.findViewById(R.id.shopping_car_item_cb);
				holder.name = (TextView) view
						.findViewById(R.id.shopping_car_item_name);
				holder.style = (TextView) view
						.findViewById(R.id.shopping_car_item_style);
				holder.price = (TextView) view
						.findViewById(R.id.shopping_car_item_price);
				holder.num = (TextView) view
						.findViewById(R.id.shopping_car_item_goods_num);
				holder.date = (CustomDigitalClock) view
						.findViewById(R.id.shopping_car_item_date);
				holder.userimage = (ImageView) view
						.findViewById(R.id.shopping_car_item_image);
				holder.goods_old_price = (TextView) view
						.findViewById(R.id.shopping_car_item_goods_old_price);
				view.setTag(holder);
			}

			// Recycled views carry their Holder as the view tag.
			holder = (Holder) view.getTag();
			holder.name.setText(list.get(position).getGoods_title());
			holder.style.setText("颜色:" + list.get(position).getGoods_color()
					+ "  规格:" + list.get(position).getGoods_size());
			holder.price.setText("￥" + list.get(position).getGoods_price());
			holder.num.setText("x" + list.get(position).getGoods_num());
			// Strikes through the old price so it reads as the price before the discount.
			holder.goods_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goods_old_price.setText("￥"
					+ list.get(position).getGoods_old_price());
			// Appends a size suffix to the picture address before loading it into the row image.
			LoadImage.loadImage(
					list.get(position).getGoods_picture() + "_3w160h160",
					holder.userimage);
			// 倒计时
			Integer.parseInt(list.get(position).getCountdown());

			// The countdown clock runs toward the item's expiry time; both listener callbacks are
			// empty.
			holder.date.setEndTime(list.get(position).getExpireTime());
			holder.date.setClockListener(new CustomDigitalClock.ClockListener() {

				@Override
				public void timeEnd() {

				}

				@Override
				public void remainFiveMinutes() {

				}
			});

			// The listener is replaced before `setChecked` below, so on a recycled row the state
			// change applies to the current position. If the state changes, this listener runs
			// `notifa`, which triggers another redraw.
			holder.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					if (isChecked) {
						list.get(position).setCheck(true);
						notifa();
					} else {
						list.get(position).setCheck(false);
						notifa();
					}

				}
			});
			// Restores the checkbox from the item's flag, since recycled views keep the previous
			// row's state.
			if (list.get(position).isCheck()) {
				holder.ck.setChecked(true);
			} else {
				holder.ck.setChecked(false);
			}
			return view;
		}

		/**
		 * Caches a row's child views so `getView` skips repeated `findViewById` calls on recycled
		 * rows.
		 */
		class Holder {

			CheckBox ck;// 选择框
			ImageView userimage;// 商品图片
			TextView name;// 商品名称
			TextView style;// 商品样式
			TextView price;// 商品价格
			TextView num;// 商品数量
			TextView goods_old_price;// 商品的原价
			CustomDigitalClock date;// 到期时间
		}

	}
}
