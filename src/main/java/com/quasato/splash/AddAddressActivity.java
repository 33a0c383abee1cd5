/*
 * Shows the user's saved addresses in a pull-to-refresh list, loaded page by page from the server
 * using the stored hash and app version, and lets the user pick one. A pull-down resets page to 1
 * and a pull-up increments it. getList's callback clears the list for page 1, appends the parsed
 * entries and steps page back when a load fails. Tapping a row posts a request to make that
 * address the default; on code "200" it returns the person, phone, joined address and id with
 * result 101 and finishes. The new-address button and each row's edit icon open other screens for
 * a result, and onActivityResult reloads page 1 when either one returns.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.AddAddressInfo;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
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

public class AddAddressActivity extends Activity implements View.OnClickListener {

	private Button new_address;
	private TextView go_back;
	/**
	 * REQUEST_CODE tags the launch of AddAddressParticular so onActivityResult knows to reload.
	 * RESULT_CODE (101) is what this screen hands back when the user picks an address.
	 */
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE = 101;

	private String id_id;

	/**
	 * Shared by the URL builders and the async callbacks: 1 means replace the list and anything
	 * higher means append. The failure paths step it back but never below 1.
	 */
	int page = 1;

	/**
	 * Appended to every request URL; both values are read in onCreate before initView registers
	 * any listener that builds URLs.
	 */
	private String hash, version;
	private PullToRefreshListView listview;
	private ListView mListView;
	private List<AddAddressInfo> list;
	/**
	 * Holds the entry parsed most recently; it is reassigned for each array element in getList.
	 */
	private AddAddressInfo info;
	private AddAddressAdapter adapter;

	/**
	 * Formats the last-updated label as month-day followed by 24-hour hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_address);
		
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);
		hash = SharedPreferencesUtil.getData(AddAddressActivity.this, "hash",
				"");
		Intent i = getIntent();
		id_id = i.getStringExtra("id");
		initView();
	}

	private void initView() {
		new_address = (Button) findViewById(R.id.add_address_new);
		new_address.setOnClickListener(this);
		go_back = (TextView) findViewById(R.id.add_address_go_back);
		go_back.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.add_address_listview);
		listview.doPullRefreshing(true, 300);
		// 上拉加载更多
		listview.setPullLoadEnabled(true);
		setLastUpdateTime();

		// The adapter keeps this same list instance, so getList updates rows by clearing or adding
		// to it and then calling notifyDataSetChanged.
		list = new ArrayList<AddAddressInfo>();
		adapter = new AddAddressAdapter(AddAddressActivity.this, list);
		mListView = listview.getRefreshableView();
		mListView.setAdapter(adapter);
		// 去除滑动时的滑动边框
		mListView.setDivider(null);
		mListView.setOverScrollMode(mListView.OVER_SCROLL_NEVER);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from the first page, and its URL carries no page
				// parameter.
				page = 1;
				String urls = "https://api2.shop.example/location/userlocation?hash="
						+ hash + "&version=" + version;
				getList(urls);
				System.out.println();
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is incremented before the request is sent. If the load fails, the
				// callbacks decrement it, so the next pull-up retries the same page: page 2 fails,
				// page returns to 1, and the next pull-up asks for 2 again.
				page++;

				String urls = "https://api2.shop.example/location/userlocation?hash="
						+ hash + "&version=" + version + "&page=" + page;
				getList(urls);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				String id_string = list.get(position).getId();
				String url_str = "https://api2.shop.example/location/ajax_setLocationDefault?version="
						+ version;
				if (NetUtil.isNetworkConnected(AddAddressActivity.this) == true) {
					Map<String, String> map_params = new HashMap<String, String>();
					map_params.put("id", list.get(position).getId());
					HttpUrl.post(url_str + "&hash=" + hash, map_params,
							new AsyncHttpResponseHandler() {
				
								
								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									String s = new String(arg2);
									System.out.println(s + "====");
									try {
										JSONObject obj = new JSONObject(s);
										// Only code "200" selects the address and closes the
										// screen; any other code leaves the screen open with no
										// message.
										if (obj.getString("code").equals("200")) {
											Intent intent = new Intent();
											intent.putExtra("person", list
													.get(position).getPerson());
											intent.putExtra("phone",
													list.get(position)
															.getPhone());
											// Province, city and location are joined with no
											// separator.
											intent.putExtra("loca", list
													.get(position).getProvince()
													+ list.get(position)
															.getCity()
													+ list.get(position)
															.getLocation());
											intent.putExtra("id", list
													.get(position).getId());
											// Result 101 with these extras tells the caller which
											// address was chosen.
											AddAddressActivity.this
													.setResult(RESULT_CODE,
															intent);
											AddAddressActivity.this.finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									Toast.makeText(AddAddressActivity.this,
											"数据请求失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
				} else {
					Toast.makeText(AddAddressActivity.this, "请检查当前网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_new:
			Intent intent = new Intent(AddAddressActivity.this,
					AddAddressParticular.class);
			// When the add screen returns, onActivityResult matches this code and reloads the
			// list.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.add_address_go_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the list reloads even when the child screen was left with
		// back. Code 5 is the edit screen that the adapter launches.
		if (requestCode == REQUEST_CODE) {
			page = 1;
			String url = "https://api2.shop.example/location/userlocation?hash="
					+ hash + "&&version=" + version;
			getList(url);
		}else if(requestCode==5){
			page = 1;
			String url = "https://api2.shop.example/location/userlocation?hash="
					+ hash + "&&version=" + version;
			getList(url);
		}
	}

	// 设置最后更新时间
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of the epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Set to false only when the accumulated list is still empty after a successful "200"
	 * response; each later success passes its current value to setHasMoreData.
	 */
	boolean hasMoreData = true;

	// 获取列表数据
	public void getList(String urls) {
		if (NetUtil.isNetworkConnected(AddAddressActivity.this) == true) {
			HttpUrl.post(urls, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String s = new String(arg2);
					System.out.println(s + "--");
					// The clear happens before parsing, so a first-page response replaces the old
					// rows even when it turns out to contain no entries.
					if (page == 1) {
						list.clear();
					}
					if (TextUtils.isEmpty(s) == false) {
						try {
							JSONObject obj = new JSONObject(s);
							if (obj.getString("code").equals("200")) {

								JSONArray array = obj.getJSONArray("result");
								// Every element must carry all ten keys. A missing key makes
								// getString throw, which jumps to the catch block; entries already
								// added stay in the list but the adapter is not notified.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String id = object.getString("id");
									String user_id = object
											.getString("user_id");
									String person = object.getString("person");
									String phone = object.getString("phone");
									String province = object
											.getString("province");
									String city = object.getString("city");
									String location = object
											.getString("location");
									String def = object.getString("default");//默认与否
									String create_time=object.getString("create_time");
									String status=object.getString("status");
									
									info = new AddAddressInfo(id,user_id,person,phone,province,city,location,def,create_time,status);
									
									list.add(info);
								}
								// The check is on the whole accumulated list, not on the page just
								// parsed.
								if (list.size() != 0) {
									listview.setVisibility(View.VISIBLE);
									System.out.println("集合不等于0");
									adapter.notifyDataSetChanged();
								} else {
									// 列表为空时隐藏
									listview.setVisibility(View.GONE);
									hasMoreData = false;
								}
								// Both completion calls are made because the callback does not
								// know which gesture started the load.
								listview.onPullDownRefreshComplete();
								listview.onPullUpRefreshComplete();
								listview.setHasMoreData(hasMoreData);
							} else {
								listview.onPullDownRefreshComplete();
								listview.onPullUpRefreshComplete();
								// A non-"200" code rolls the page back so that page can be
								// requested again.
								if (page > 1) page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
							if (page > 1) page--;
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(AddAddressActivity.this, "数据请求失败",
							Toast.LENGTH_SHORT).show();
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					if (page > 1) page--;
				}
			});
		} else {
			Toast.makeText(AddAddressActivity.this, "请检查当前网络",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Renders rows straight from the shared list. getItem and getItemId return null and 0, which
	 * is why the activity's click handlers read list by position instead.
	 */
	public class AddAddressAdapter extends BaseAdapter {
		Context context;
		List<AddAddressInfo> list;
		Holder h;

		public AddAddressAdapter(Context context, List<AddAddressInfo> list) {
			this.context = context;
			this.list = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A layout is inflated only when there is no recycled view; the holder is stored as
			// the view's tag and read back on each bind.
			if (convertView == null) {
				h = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_add_address_item, null);
				h.name = (TextView) convertView
						.findViewById(R.id.add_address_item_name);
				h.phone = (TextView) convertView
						.findViewById(R.id.add_address_item_phonenum);
				h.content = (TextView) convertView
						.findViewById(R.id.add_address_item_content);
				h.def_text = (TextView) convertView
						.findViewById(R.id.add_address_item_def);
				h.modification = (ImageView) convertView
						.findViewById(R.id.add_address_item_modification);
				convertView.setTag(h);
			}
			h = (Holder) convertView.getTag();
			// Both branches must set the visibility because a recycled row keeps whatever state it
			// was last given. The choice depends on the row's position, not on the entry's default
			// field.
			if (position == 0) {
				h.def_text.setVisibility(1);
			} else {
				h.def_text.setVisibility(View.GONE);
			}
			h.name.setText(list.get(position).getPerson());
			h.phone.setText(list.get(position).getPhone());
			h.content.setText(list.get(position).getProvince()
					+ list.get(position).getCity()
					+ list.get(position).getLocation());

			// The listener is replaced on every bind so it captures the current position. It
			// starts the edit screen with request code 5 through the outer activity, and that code
			// triggers the reload in onActivityResult.
			h.modification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent3 = new Intent(context,ModificationAddress.class);
					intent3.putExtra("AddAddressInfo", list.get(position));
					startActivityForResult(intent3, 5);

				}
			});

			return convertView;
		}

		class Holder {
			TextView name;// 姓名
			TextView phone;// 手机号
			TextView content;// 地址
			TextView def_text;// 默认地址
			ImageView modification;// 修改地址
		}
	}

}
