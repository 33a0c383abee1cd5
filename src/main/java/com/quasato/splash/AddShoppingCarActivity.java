/*
 * Shows one product fetched by id and lets the user pick a color, a size and a quantity, then
 * posts the choice to the cart. onCreate reads the saved hash and the goods_id extra, starts the
 * product request through getList and binds the views. The response handler later fills the text,
 * image and both grids, and stores the lists that the grid click listeners read. The selections
 * live in fields shared by those listeners and onClick, which will not post until both a color and
 * a size are chosen. A cart reply with code 200 opens the cart screen.
 */
package com.quasato.splash;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.AddGoodsInfo;
import com.quasato.adapter.AddShoppingCarAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShoppingCarActivity extends BaseActivity {
	private TextView go_back;
	private ImageView image;
	private TextView name;
	private TextView price;
	private TextView reduce;
	private TextView add;
	private TextView addshopcar;
	private TextView old_price;
	private TextView goodsnum;
	/**
	 * Quantity shown in goodsnum; it starts at 1 and onClick never lets it drop below 1.
	 */
	private int num = 1;
	private GridView gv_color;
	private GridView gv_size;
	private AddGoodsInfo info;
	private AddShoppingCarAdapter sizeAdapter;
	private AddShoppingCarAdapter colorAdapter;
	/**
	 * size and color are set only by the product response, and the grid listeners index into them
	 * by the tapped position, so they must stay the same lists the adapters were built from.
	 */
	private List<String> size;
	private List<String> color;
	private String id;
	/**
	 * selectedSize and selectedColor stay null until a grid cell is tapped; TextUtils.isEmpty
	 * treats both null and "" as not chosen.
	 */
	private String selectedSize;
	private String selectedColor;
	/**
	 * Read from shared preferences with "" as the default and sent with both the product and the
	 * cart requests.
	 */
	private String hash;
	private String version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_car);
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		Intent i = getIntent();
		id = i.getStringExtra("goods_id");
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);
		// getList runs before initView, but the views are only touched inside the response
		// callback, which runs after the request completes.
		getList("https://apitest.mallapp.example"+"/goods/"+"id?id="+id+"&hash="+hash+"&version="+version);
		initView();
	}
	
	private void initView(){
		old_price = (TextView) findViewById(R.id.shop_car_old_price);
		// setFlags replaces all the paint's flags with strike-through alone, rather than adding it
		// to the existing ones.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		goodsnum = (TextView) findViewById(R.id.shop_car_goodsnum);
		reduce = (TextView) findViewById(R.id.shop_car_reduce);
		reduce.setOnClickListener(this);
		add = (TextView) findViewById(R.id.shop_car_add);
		add.setOnClickListener(this);
		name = (TextView) findViewById(R.id.shop_car_goodsname);
		price = (TextView) findViewById(R.id.shop_car_goodsprice);
		image = (ImageView) findViewById(R.id.shop_car_goodsimage);
		gv_color = (GridView) findViewById(R.id.shop_car_color);
		gv_color.setHorizontalSpacing(3);
		gv_size = (GridView) findViewById(R.id.shop_car_size);
		gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was built from color, so the tapped position indexes the same value;
				// selectItem marks that cell and notifyDataSetChanged redraws the grid.
				selectedColor = color.get(position);
				colorAdapter.selectItem(position);
				colorAdapter.notifyDataSetChanged();
			}
		});
		gv_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedSize = size.get(position);
				sizeAdapter.selectItem(position);
				sizeAdapter.notifyDataSetChanged();
				
			}
		});
		addshopcar = (TextView) findViewById(R.id.shop_car_addshopcar);
		addshopcar.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_car_reduce:
			// Decrement then clamp: from 1, num becomes 0, is reset to 1 and the label stays "1";
			// from 3 the label shows 2.
			num = num - 1;
			if(num<1){
				num = 1;
			goodsnum.setText(""+ num);
				break;
			}
			goodsnum.setText(""+ num);
			break;
		case R.id.shop_car_add:
			num = num + 1;
			goodsnum.setText(""+ num);
			break;
		case R.id.shop_car_addshopcar:
			// Both checks return before any request is built, so a cart post always carries a
			// chosen color and size.
			if(TextUtils.isEmpty(selectedColor)){
				Toast.makeText(AddShoppingCarActivity.this, "请选择商品颜色", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(selectedSize)){
				Toast.makeText(AddShoppingCarActivity.this, "请选择商品规格", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = "https://api2.mallapp.example"+"/cart/"+"ajax_add";
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("hash", hash));
			// The id sent is the one from the product response held in info, not the goods_id
			// extra.
			parames.add(new BasicNameValuePair("id", info.getId()));
			parames.add(new BasicNameValuePair("num", ""+num));
			parames.add(new BasicNameValuePair("color", selectedColor));
			parames.add(new BasicNameValuePair("size", selectedSize));
			parames.add(new BasicNameValuePair("version", version));
			RequestParams requestParams = new RequestParams();
	        	requestParams.addBodyParameter(parames);
	        	// 4000 is the timeout passed to xUtils, in milliseconds.
	        	HttpUtils http = new HttpUtils(4000);
	        	http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// code starts as "" so that a body that is not JSON, or has no code,
						// leaves it empty and fails the "200" test.
						String code = "";
						try {
							code = new JSONObject(result).getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only code "200" navigates to the cart; any other code gives the user no
						// message.
						if (code.equals("200")) {
							Intent i = new Intent(AddShoppingCarActivity.this, ShoppingCarActivity.class);
							startActivity(i);
						}
					}
				});
			break;
		}
	}
	
	
	//通过HttpUrl获取连接
    public void getList(String myurl) {
    	// With no connection only a toast is shown, and the views keep their layout defaults.
    	if (NetUtil.isNetworkConnected(this)) {
    	HttpUrl.post(myurl, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "deprecation" })
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				   String response = new String(responseBody);
				   if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Any code other than 200 leaves info, the lists and the adapters unset.
						if (jsonObject.getInt("code") == 200) {
							JSONObject jsonObject_result = jsonObject.getJSONObject("result");
							String id = jsonObject_result.getString("id");
							String logo = jsonObject_result.getString("logo");
							String old_prices = jsonObject_result.getString("old_price");
							String names = jsonObject_result.getString("name");
							String prices = jsonObject_result.getString("price");
							JSONArray jsonarray = jsonObject_result.getJSONArray("colors");
							color = new ArrayList<String>();
							// Entries are copied in array order; an empty array gives an empty
							// list and an empty grid.
							for (int j = 0; j < jsonarray.length(); j++) {
									if(jsonarray.length() != 0){
										color.add(jsonarray.getString(j));
									}
								}
							JSONArray jsonarray1 = jsonObject_result.getJSONArray("specifys");
							size = new ArrayList<String>();
							for (int j = 0; j < jsonarray1.length(); j++) {
									if(jsonarray1.length() != 0){
										size.add(jsonarray1.getString(j));
									}
								}
							info = new AddGoodsInfo(id, logo, names, prices, color, size);
							name.setText(names);
							price.setText("￥"+prices);
							old_price.setText("￥"+old_prices);
							LoadImage.loadImage(logo, image);// 加载网络图片
							// Each adapter wraps the list that its grid listener reads, so cell
							// positions match list indexes.
							sizeAdapter = new AddShoppingCarAdapter(AddShoppingCarActivity.this, size);
							colorAdapter = new AddShoppingCarAdapter(AddShoppingCarActivity.this, color);
							gv_color.setAdapter(colorAdapter);
							gv_size.setAdapter(sizeAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1,byte[] response,Throwable arg3) {
				// On failure only a toast is shown; info and the lists stay as they were.
				Toast.makeText(AddShoppingCarActivity.this, "数据请求失败",Toast.LENGTH_SHORT).show();
			}
		});
    	}
		else {
			Toast.makeText(AddShoppingCarActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}   
}
