/*
 * Shows the user's tickets in a list under a tappable header and, depending on intent extras,
 * either just displays them or lets the caller pick one. onCreate starts one of three POST
 * requests, chosen by the "totalPrice" and "TAGS" extras. Each response handler parses a JSON
 * array into MineTicketListInfo entries, appends them to the shared list and refreshes the
 * adapter. With "TAGS" true, tapping a ticket row sends its amount and id back through setResult
 * and closes the screen. The back button and system back either go to HomeMainActivity with the
 * tab index set to 4 or simply finish, based on the same extras.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.MineTicketListInfo;
import com.quasato.adapter.MineTicketListAdapter;
import com.quasato.service.Constant;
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

public class MineTicketActivity extends Activity implements View.OnClickListener{
	private Context context;
	private final static String TAG = "MineTicketActivity";
	private TextView mGoBack;
	private ListView mListView;
	/**
	 * Backing list for the adapter; the response handlers append to it, and because of the header
	 * row a ticket at list index i sits at ListView position i + 1.
	 */
	private List<MineTicketListInfo> list;
	private MineTicketListInfo info;
	private MineTicketListAdapter adapter;
	private String mTicketId;
	private static SimpleDateFormat sf = null;
	/**
	 * Scratch fields overwritten on every loop iteration in the response handlers; only the values
	 * copied into each MineTicketListInfo are kept.
	 */
	private String amount,state,restriction,create_time,expire_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_ticket);
		context = this;
		// requestData only starts an asynchronous request. Its handlers use list and adapter, so
		// both must exist by the time a response is delivered; they are assigned just below.
		requestData();
		initView();
		list = new ArrayList<MineTicketListInfo>();
		
		adapter = new MineTicketListAdapter(context, list);
		mListView.setAdapter(adapter);
		
	}

	private void initView() {
		mGoBack = (TextView) findViewById(R.id.ticket_goback);
		mGoBack.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.ticket_listview);
		// Gap between rows, in pixels.
		mListView.setDividerHeight(30);
		View headView = LayoutInflater.from(context).inflate(R.layout.ticket_head_view, null);
		// The header takes position 0 and shifts every ticket row down by one, which is why the
		// click handler subtracts one from position.
		mListView.addHeaderView(headView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "TAGS" true means picking mode: the caller expects a ticket back as a result.
				boolean TAGS = getIntent().getBooleanExtra("TAGS", false);
				if(!TAGS){
					
					// position 0 is the header view
					if (position == 0) {
						
						Intent intent = new Intent(MineTicketActivity.this,RuleOfUseTicketActivity.class);
						startActivity(intent);
					}
					
				}else{
					if (position == 0) {
						Intent intent = new Intent(MineTicketActivity.this,RuleOfUseTicketActivity.class);
						startActivity(intent);
					}else{
						// Returns the tapped ticket to the caller. For example, position 3 maps to
						// list index 2, whose amount and id go into the result intent with code
						// 102.
						Intent intent = new Intent();
						intent.putExtra("amount", list.get(position-1).getAmount());
						intent.putExtra("mTicketId", list.get(position-1).getmTicketId());
						setResult(RESULT_CODE_TWO, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticket_goback:
			// Goes home when "bindphone" is non-empty or when not in picking mode. Only picking
			// mode without "bindphone" just finishes, and since setResult is not called the caller
			// gets RESULT_CANCELED.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("bindphone"))) {
				Intent intent = new Intent(this, HomeMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				// Shared static tab index, set to 4 together with the navigation to
				// HomeMainActivity.
				Constant.mainTab = 4;
				finish();
			}else{
				if(!getIntent().getBooleanExtra("TAGS", false)){
					Intent intent = new Intent(this, HomeMainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					Constant.mainTab = 4;
					finish();
				}else finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, then the same branching as the back button in onClick
		// decides whether HomeMainActivity is started.
		super.onBackPressed();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("bindphone"))) {
			Intent intent = new Intent(this, HomeMainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			Constant.mainTab = 4;
			finish();
		}else{
			if(!getIntent().getBooleanExtra("TAGS", false)){
				Intent intent = new Intent(this, HomeMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				Constant.mainTab = 4;
				finish();
			}else finish();
		}
		
	}
	/**
	 * Result code sent with the "amount" and "mTicketId" extras when a ticket is picked.
	 */
	private static final int RESULT_CODE_TWO=102;
	
	private void requestData(){
		// Without a connection nothing is requested and the list stays empty, with no message
		// shown.
		if (!NetUtil.isNetworkConnected(this)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Endpoint choice: a non-empty "totalPrice" posts that price. Otherwise picking mode posts
		// "order_id" to the order endpoint, and non-picking mode posts an empty form to the plain
		// package endpoint.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("totalPrice"))){
			map.put("price", getIntent().getStringExtra("totalPrice"));
			// The stored "hash" preference is appended to the URL as a query parameter.
			String url = "https://api.vendor.example/package/price?hash="+SharedPreferencesUtil.getData(context, "hash", "");
			HttpUrl.post(url, map, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String mString = new String(responseBody);
					Log.i(TAG, mString);
					try {
						JSONObject obj = new JSONObject(mString);
						Log.i(TAG, ""+obj);
						// This endpoint returns the tickets directly as the "result" array.
						JSONArray result = obj.getJSONArray("result");
						for(int i = 0;i < result.length();i++){
							JSONObject con = result.getJSONObject(i);
							// The amount is parsed as a double and truncated toward zero: "12.5"
							// becomes 12.5, then 12, then "12", and "9.99" becomes "9".
							amount = ""+new Double(Double.parseDouble(con.getString("amount"))).intValue();
							mTicketId = con.getString("id");
							restriction = con.getString("restriction");
							state = con.getString("state");
							// Dates are formatted as yyyy-MM-dd in the device's default time zone.
							SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
							// Timestamps arrive as strings holding second counts and must fit an
							// int for parseInt.
							int createSeconds = Integer.parseInt(con.getString("create_time"));	
							int expireSeconds = Integer.parseInt(con.getString("expire_time"));	
							
							// Multiplying by the long 1000L widens to long before the
							// multiplication, so large second counts don't overflow int. For
							// example, 86400 seconds becomes 86,400,000 milliseconds.
							expire_time = sdr.format(new Date(expireSeconds*1000L));
							create_time = sdr.format(new Date(createSeconds*1000L));
							info = new MineTicketListInfo(mTicketId, amount, restriction, state, create_time, expire_time);
							Log.i(TAG, amount);
							list.add(info);
						}
						// The adapter is refreshed only when at least one entry exists. If parsing
						// throws partway, entries already appended stay in list but this refresh
						// is skipped.
						if(list.size() != 0){
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Log.i(TAG, list.size() +"");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A failed request only shows a short toast; the list keeps whatever it
					// already held.
					Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
				
			});
		}else {
			if (!getIntent().getBooleanExtra("TAGS", false)) {
				String url = "https://api.vendor.example/package?hash="+SharedPreferencesUtil.getData(context, "hash", "");
				HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String mString = new String(responseBody);
						Log.i(TAG, mString);
						try {
							JSONObject obj = new JSONObject(mString);
							// Here the tickets are nested under result.package instead of being
							// the "result" array itself.
							JSONObject result = obj.getJSONObject("result");
							JSONArray package1 = result.getJSONArray("package");
							for (int i = 0; i < package1.length(); i++) {
								JSONObject con = package1.getJSONObject(i);
								amount = ""+new Double(Double.parseDouble(con.getString("amount"))).intValue();
								restriction = con.getString("restriction");
								state = con.getString("state");
								SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
								int createSeconds = Integer.parseInt(con.getString("create_time"));	
								int expireSeconds = Integer.parseInt(con.getString("expire_time"));	
								
								expire_time = sdr.format(new Date(expireSeconds*1000L));
								create_time = sdr.format(new Date(createSeconds*1000L));
								info = new MineTicketListInfo(mTicketId, amount, restriction, state, create_time, expire_time);
								Log.i(TAG, amount);
								list.add(info);
							}
							if(list.size() != 0){
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// Picking mode sends the caller's "order_id" extra to fetch the tickets for that
				// order.
				map.put("order_id",getIntent().getStringExtra("order_id"));
				String url = "https://api.vendor.example/package/order?hash="+SharedPreferencesUtil.getData(context, "hash", "");
				HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String mString = new String(responseBody);
						Log.i(TAG, mString);

						try {
							JSONObject obj = new JSONObject(mString);
							JSONArray result = obj.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject con = result.getJSONObject(i);
								amount = ""+new Double(Double.parseDouble(con.getString("amount"))).intValue();
								// Each entry's "id" becomes mTicketId, which is what a tap in
								// picking mode later returns to the caller.
								mTicketId = con.getString("id");
								Log.i(TAG, mTicketId+"----------0000");
								restriction = con.getString("restriction");
								state = con.getString("state");
								SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
								int createSeconds = Integer.parseInt(con.getString("create_time"));	
								int expireSeconds = Integer.parseInt(con.getString("expire_time"));	
								
								expire_time = sdr.format(new Date(expireSeconds*1000L));
								create_time = sdr.format(new Date(createSeconds*1000L));
								info = new MineTicketListInfo(mTicketId, amount, restriction, state, create_time, expire_time);
								Log.i(TAG, amount);
								list.add(info);
							}
							if(list.size() != 0){
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}
		
	}

}
