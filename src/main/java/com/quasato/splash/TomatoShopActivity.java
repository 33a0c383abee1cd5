/*
 * Shows a shop home screen: a pull-to-refresh list whose header holds an auto-scrolling image
 * carousel, plus a cart badge with the item count. Pulling down resets page to 1 and requests both
 * the home feed and the carousel events; pulling up advances page and requests only the feed. Each
 * feed response with code 200 is parsed into one TomatoShopInfo holding several sections and
 * appended to tomatoList, which the adapter renders; a page-1 response clears the list first. The
 * activity is registered with EventBus from initView until onDestroy, so a "dialog" event posted
 * elsewhere opens a ticket dialog. Back must be pressed twice within two seconds, tracked by a
 * static flag that a static handler resets.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.ActivesInfo;
import com.example.vo.AlbumInfo;
import com.example.vo.AlbumsInfo;
import com.example.vo.DailyInfo;
import com.example.vo.PicturesInfo;
import com.example.vo.SpecialGoodsInfo;
import com.example.vo.TomatoGoodsInfo;
import com.example.vo.TomatoShopInfo;
import com.example.vo.TopicSpecialInfo;
import com.quasato.adapter.TomatoShopAdapter;
import com.quasato.cycleviewpager.lib.ADInfo;
import com.quasato.cycleviewpager.lib.CycleViewPager;
import com.quasato.cycleviewpager.lib.ViewFactory;
import com.quasato.manager.AnyEventType;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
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
 * Implements the click listener only for the cart view; every other view sets its own listeners.
 */
public class TomatoShopActivity extends Activity implements View.OnClickListener {
	private Context context;
	/**
	 * One ADInfo per carousel image, in the same order as imageList, passed to the pager along
	 * with views.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Carousel pages, including the two wrap-around copies built in initialize, so it holds
	 * infos.size() + 2 entries after a build.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;
	private String url;
	/**
	 * Replaced on every carousel response; the click listener reads it with position - 1, so it
	 * must stay in step with the pages given to the pager.
	 */
	private List<ActivesInfo> imageList;
	private ActivesInfo activesInfo;
	private View headView;
	private PullToRefreshListView listView;
	/**
	 * One-based feed page shared by both refresh paths; response handlers read it when the
	 * response arrives, not when the request was sent.
	 */
	int page = 1;
	int nowtime;
	private ListView mListView;
	private TextView car_num;
	WindowManager windowManager;
	int width;
	private TomatoShopAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private List<TomatoShopInfo> tomatoList;
	private LinearLayout shop_car;
	private ViewGroup.LayoutParams params;
	private ViewGroup.LayoutParams mParams;
	private ImageView onePic;
	private ImageView twoPic;
	private List<String> listPic;
	private List<String> listUrl;
	private List<String> listId;
	private String activePic;
	private String mActiveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tomato_shop);
		context = this;
		Constant.goods_post_topic=1;
		initView();
	}
	@SuppressLint("NewApi")
	private void initView() {
		shop_car = (LinearLayout) findViewById(R.id.iv_shop_car);
		shop_car.setOnClickListener(this);
		car_num = (TextView) findViewById(R.id.home_four_num);
		// Runs again in onResume, so on first launch the cart count is requested twice, once here
		// and once when the activity resumes.
		initNum();
		headView = LayoutInflater.from(context).inflate( R.layout.special_headview, null);
		// Looked up through the fragment manager by id; initialize dereferences it when the
		// carousel response arrives, so the fragment must exist by then.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		listView = (PullToRefreshListView) findViewById(R.id.tomato_shop_listview);
		// Starts a pull-down refresh with a 300 argument; the first page and the carousel are
		// requested only through the refresh listener attached below.
		listView.doPullRefreshing(true, 300);
		listView.setPullLoadEnabled(true);
		setLastUpdateTime();
		// The onEventMainThread method is the subscriber here; the matching unregister in
		// onDestroy stops events from reaching a destroyed activity.
		EventBus.getDefault().register(this);
		tomatoList = new ArrayList<TomatoShopInfo>();
		adapter = new TomatoShopAdapter(context,tomatoList);
		mListView = listView.getRefreshableView();
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		mListView.addHeaderView(headView);
		mListView.setDivider(null); 
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = windowManager.getDefaultDisplay().getWidth();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(adapter);
		listView.setPullLoadEnabled(true);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes both response handlers clear their lists before adding the
				// new data.
				page = 1;
				String url = "https://api2.shop.example/home/index?hash="
						+ SharedPreferencesUtil.getData(TomatoShopActivity.this.context, "hash", "") + "&page="
						+ page;
				requestData(url);
				requestCycle();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request; onFailure steps it back, so if page 3 fails the
				// value returns to 2 and the next pull-up asks for 3 again. An error code or bad
				// JSON does not step it back.
				page++;
				String url = "https://api2.shop.example/home/index?hash="
						+ SharedPreferencesUtil.getData(TomatoShopActivity.this.context, "hash", "") + "&page="
						+ page;
				requestData(url);
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shop_car:
			Intent shop_car = new Intent(TomatoShopActivity.this, ShoppingCarActivity.class);
			startActivity(shop_car);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Fetches the carousel events and rebuilds the pager; it is called only from the pull-down
	 * path, and does nothing when there is no network.
	 */
	private void requestCycle() {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post("https://api2.shop.example/event/wide?from=android&hash="
					+ SharedPreferencesUtil.getData(context, "hash", ""), map, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					final String content = new String(responseBody);
					imageList = new ArrayList<ActivesInfo>();
					// page is read when the response arrives, so a pull-up started meanwhile can
					// keep these lists from being cleared here.
					if (page == 1) {
						views.clear();
						infos.clear();
					}
					try {
						JSONObject obj = new JSONObject(content);
						String code = obj.getString("code");
						if (code.equals("200")) {
							JSONArray jsonArray = obj.getJSONArray("result");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject con = jsonArray.getJSONObject(i);
								String id = con.getString("id");
								String wide_logo = con.getString("wide_logo");
								String name = con.getString("name");
								String url = con.getString("url");
								String share_title = con.getString("share_title");
								String share_desc = con.getString("share_desc");
								String share_pic = con.getString("share_pic");
								String share_url = con.getString("share_url");
								activesInfo = new ActivesInfo(id, wide_logo, name, url, share_title, share_desc, share_pic, share_url);
								imageList.add(activesInfo);
								Log.i("Tomatoss", imageList + "====99999");
							}
							// An empty result array skips initialize, so setData is not called and
							// the pager keeps whatever it last received.
							if (imageList.size() != 0) {
								views.clear();
								infos.clear();
								initialize();
							}
						} else {
							// A non-200 code shows the server's error_text; any missing key jumps
							// to the catch and only prints the stack trace.
							Toast.makeText(context, obj.getString("error_text"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}
	/**
	 * Precondition: imageList is non-empty, since get(size - 1) and get(0) are read; requestCycle
	 * checks this before calling. With images A, B, C the pages become C, A, B, C, A while infos
	 * stays A, B, C.
	 */
	private void initialize() {
		for (int i = 0; i < imageList.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageList.get(i).getWide_logo());
			infos.add(info);
			Log.i("skslkjlsl", infos.toString());
		}
		// Wrap-around pages: last image first, first image last
		views.add(ViewFactory.getImageView(context, infos.get(imageList.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);

		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * Subtracts one from position to index imageList, relying on the pager counting the leading
	 * wrap-around page; position 1 maps to imageList.get(0). Clicks are handled only while the
	 * pager is in cycle mode.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				// The event with id "9" opens the phone-binding screen and leaves this activity
				// running; every other event goes to the event page.
				if (imageList.get(position - 1).getId().equals("9")) {
					Intent bindphone = new Intent(context, BindPhoneNumActivity.class);
					startActivity(bindphone);
				} else {
					Intent intent = new Intent(TomatoShopActivity.this, ActiveOneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// The cast needs ActivesInfo to be Serializable; after starting the event page
					// this activity finishes.
					intent.putExtra("ActivesInfo", (Serializable) imageList.get(position - 1));
					startActivity(intent);
					finish();
				}
			}
		}
	};

	/**
	 * Posts to the given page URL and turns the response into one TomatoShopInfo built from six
	 * result sections; refresh indicators are completed on every path that reaches a response.
	 */
	private void requestData(String url) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				@SuppressLint("NewApi")
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					final String content = new String(responseBody);
					Log.i("Tomato", content + "----" + page);
					List<TomatoGoodsInfo> goodsInfoList = new ArrayList<TomatoGoodsInfo>();
					List<SpecialGoodsInfo> specialGoodsInfoList = new ArrayList<SpecialGoodsInfo>();
					List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();
					List<DailyInfo> dailyInfoList = new ArrayList<DailyInfo>();
					List<TopicSpecialInfo> topicList = new ArrayList<TopicSpecialInfo>();
					List<AlbumsInfo> albumsInfoList = new ArrayList<AlbumsInfo>();
					List<String> idList = new ArrayList<String>();
					List<PicturesInfo> picturesInfoList = new ArrayList<PicturesInfo>();
					// Clearing and notifying before parsing empties the list at once on a page-1
					// response, even if the parse then fails.
					if (page == 1) {
						tomatoList.clear();
						adapter.notifyDataSetChanged();
					}
					try {
						JSONObject obj = new JSONObject(content);
						String code = obj.getString("code");
						if (code.equals("200")) {
							JSONObject result = obj.getJSONObject("result");
							JSONObject date = result.getJSONObject("date");
							String year = date.getString("year");
							String month = date.getString("month");
							String day = date.getString("day");
							// Kept in a field, so it holds the server time of the most recent feed
							// response.
							nowtime = result.getInt("nowtime");
							JSONObject limits_kill = result.getJSONObject("limits_kill");
							int limitCode = limits_kill.getInt("code");
							// Each section carries its own code; a non-200 code leaves that
							// section's list empty, but a missing section object throws
							// JSONException and drops the whole page.
							if (limitCode == 200) {
								// Stored in a field, not a local, so if a later response's section
								// code is not 200 the earlier expire_time is reused in the new
								// TomatoShopInfo; expireTime below works the same way.
								expire_time = limits_kill.getString("expire_time");
								JSONArray goodses = limits_kill.getJSONArray("goodses");
								for (int i = 0; i < goodses.length(); i++) {
									JSONObject goods = goodses.getJSONObject(i);
									String goodId = goods.getString("id");
									String logo = goods.getString("logo");
									String name = goods.getString("name");
									String price = goods.getString("price");
									String oldPrice = goods.getString("old_price");
									TomatoGoodsInfo goodsInfo = new TomatoGoodsInfo(
											goodId, logo, name, price, oldPrice);
									goodsInfoList.add(goodsInfo);
								}
							}
							JSONObject special_price = result.getJSONObject("special_price");
							int special_price_code = special_price.getInt("code");
							if (special_price_code == 200) {
								expireTime = special_price.getString("expire_time");
								JSONArray special_goods = special_price.getJSONArray("goodses");
								for (int z = 0; z < special_goods.length(); z++) {
									JSONObject goods = special_goods.getJSONObject(z);
									String goodId = goods.getString("id");
									String logo = goods.getString("logo");
									String name = goods.getString("name");
									String price = goods.getString("price");
									String oldPrice = goods.getString("old_price");
									SpecialGoodsInfo specialGoodsInfo = new SpecialGoodsInfo(goodId, logo, name, price, oldPrice);
									specialGoodsInfoList.add(specialGoodsInfo);
								}
							}
							JSONObject special_edition = result.getJSONObject("special_edition");
							int special_edition_code = special_edition.getInt("code");
							if (special_edition_code == 200) {
								JSONArray albums = special_edition.getJSONArray("albums");
								for (int y = 0; y < albums.length(); y++) {
									// A new list for each album, so each AlbumsInfo keeps only its
									// own goods.
									albumInfoList = new ArrayList<AlbumInfo>();
									JSONObject con = albums.getJSONObject(y);
									String titlePic = con.getString("logo");
									String id = con.getString("id");
									JSONArray goodArray = con.getJSONArray("goods");
									for (int i = 0; i < goodArray.length(); i++) {
										JSONObject cons = goodArray.getJSONObject(i);
										String goodId = cons.getString("id");
										String logo = cons.getString("logo");
										String name = cons.getString("name");
										String price = cons.getString("price");
										String oldPrice = cons.getString("old_price");
										AlbumInfo albumInfo = new AlbumInfo(goodId, logo, name, price, oldPrice);
										albumInfoList.add(albumInfo);
									}
									AlbumsInfo albumsInfo = new AlbumsInfo(titlePic, id, albumInfoList);
									albumsInfoList.add(albumsInfo);
								}
							}
							JSONObject special_daily = result.getJSONObject("special_daily");
							int special_daily_code = special_daily.getInt("code");
							if (special_daily_code == 200) {
								JSONArray posts = special_daily.getJSONArray("posts");
								for (int h = 0; h < posts.length(); h++) {
									JSONObject cons = posts.getJSONObject(h);
									String logo = cons.getString("album_logo");
									String view_num = cons.getString("view_num");
									String id = cons.getString("id");
									String title = cons.getString("title");
									String comments = cons.getString("comments");
									String ups = cons.getString("ups");
									JSONObject user = cons.getJSONObject("user");
									String userLogo = user.getString("logo");
									String username = user.getString("username");
									JSONArray dailytypes = cons.getJSONArray("dailytypes");
									// One DailyInfo per daily type of a post, so a post with three
									// types gives three entries repeating the same post fields,
									// and a post with no types gives none.
									for (int i = 0; i < dailytypes.length(); i++) {
										JSONObject con = dailytypes.getJSONObject(i);
										String classifyName = con.getString("name");
										DailyInfo dailyInfo = new DailyInfo(logo, id,
												title, comments, ups, userLogo,
												username, classifyName, view_num);
										dailyInfoList.add(dailyInfo);
									}
								}
							}
							JSONObject special_topic = result.getJSONObject("special_topic");
							int special_topic_code = special_topic.getInt("code");
							if (special_topic_code == 200) {
								JSONArray topics = special_topic.getJSONArray("topics");
								for (int i = 0; i < topics.length(); i++) {
									// A new pictures list for each topic; idList meanwhile
									// collects every topic id in the order given.
									picturesInfoList = new ArrayList<PicturesInfo>();
									JSONObject cons = topics.getJSONObject(i);
									String comments = cons.getString("comments");
									String ups = cons.getString("ups");
									String des = cons.getString("des");
									String views = cons.getString("views");
									String ids = cons.getString("id");
									idList.add(ids);
									JSONObject group = cons.getJSONObject("group");
									String logo = group.getString("logo");
									String name = group.getString("name");
									JSONArray pictures = cons.getJSONArray("pictures");
									for (int z = 0; z < pictures.length(); z++) {
										// A new tag list for each picture, so each PicturesInfo
										// holds only its own tag names.
										List<String> tagLists = new ArrayList<String>();
										JSONObject objs = pictures.getJSONObject(z);
										String url = objs.getString("url");
										JSONArray tags = objs.getJSONArray("tags");
										for (int j = 0; j < tags.length(); j++) {
											JSONObject conn = tags.getJSONObject(j);
											String tagName = conn.getString("name");
											tagLists.add(tagName);
										}
										PicturesInfo picturesInfo = new PicturesInfo(url, tagLists);
										picturesInfoList.add(picturesInfo);
									}
									TopicSpecialInfo topicSpecialInfo = new TopicSpecialInfo(comments, ups, picturesInfoList, des, logo, name, ids, views);
									topicList.add(topicSpecialInfo);
								}
							}
							// Exactly one entry per successful response, so tomatoList grows by
							// one item per loaded page.
							TomatoShopInfo tomatoShopInfo = new TomatoShopInfo(
									idList, year, month, day, nowtime,
									goodsInfoList, specialGoodsInfoList,
									albumsInfoList, dailyInfoList, topicList,
									expire_time, expireTime);
							tomatoList.add(tomatoShopInfo);
							Log.i("Tomato", tomatoList.size() + "---====");

							Log.i("Tomato", tomatoList.size() + "执行了更行");
							// Both directions are completed whichever one started the load.
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
							adapter.notifyDataSetChanged();
							// The expression reduces to setScrollY(-1) whatever the current scroll
							// offset is.
							mListView.setScrollY(mListView.getScrollY()- mListView.getScrollY() - 1);
						} else {
							Toast.makeText(context, obj.getString("error_text"), Toast.LENGTH_SHORT).show();
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					}
				}
				// Only this transport-failure path steps page back; the request for page 1 never
				// drops below 1.
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					if (page > 1) page--;
				}
			});
		}
	}
	/**
	 * Delivered on the main thread by EventBus; any message other than "dialog" is ignored.
	 */
	public void onEventMainThread(AnyEventType event) {
		if (event.getMsg().equals("dialog")) {
			ticketDialog();
		}
	}
	public void ticketDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView, so the custom layout replaces the content of the
		// window the dialog has already created; views are then found in that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.bind_success_dialog);
		dialog.setCanceledOnTouchOutside(false); 
		TextView know = (TextView) window.findViewById(R.id.tv_know);
		ImageView imageView=(ImageView) window.findViewById(R.id.image_tickets);
		TextView mSee = (TextView) window
				.findViewById(R.id.tv_gosee);
		TextView mAmount = (TextView) window.findViewById(R.id.tv_amountss);
		// The amount comes from the shared static Constant.amount as it stands when the dialog
		// opens.
		mAmount.setText(Constant.amount);
		imageView.setBackgroundResource(R.drawable.bind_top_bgs);
		
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		mSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MineTicketActivity.class);
				// Opens the ticket list with the TAGS extra set to "bindphone", then closes the
				// dialog.
				intent.putExtra("TAGS", "bindphone");
				context.startActivity(intent);
				dialog.cancel();
			}
		});

	}
	private String expireTime;
	private String expire_time;
	/**
	 * Loads event logos into onePic and twoPic; it reads the first two entries, so the result
	 * array must hold at least two.
	 */
	private void activeData() {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post("https://api2.shop.example/event/index?hash="
					+ SharedPreferencesUtil.getData(context, "hash", ""), map, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					final String content = new String(responseBody);
					listPic = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					listId = new ArrayList<String>();
					try {
						JSONObject obj = new JSONObject(content);
						String code = obj.getString("code");
						if (code.equals("200")) {
							JSONArray result = obj.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject con = result.getJSONObject(i);
								// These fields are overwritten on each pass, so after the loop
								// they hold the last entry's logo, url and id.
								activePic = con.getString("logo");
								url = con.getString("url");
								mActiveId = con.getString("id");
								listPic.add(activePic);
								listUrl.add(url);
								listId.add(mActiveId);
								System.out.print(listId + "========---0000000000--------");
							}
							// The suffix is appended to each stored logo URL before loading.
							LoadImage.loadImage(listPic.get(0) + "_3w160h100", onePic);
							LoadImage.loadImage(listPic.get(1) + "_3w160h100", twoPic);
						}
						// Reached after any successful parse, whatever the code; a JSONException
						// skips it.
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}
	/**
	 * Sets the label once, when the view is built.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}
	/**
	 * Returns an empty string for zero and otherwise formats with mDateFormat; a negative time is
	 * still formatted.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * An instance field, so each activity has its own formatter; it is used only from the main
	 * thread here.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Consumes back presses and sends them through exit; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads both code and result.num before checking code, so a missing num throws and leaves the
	 * badge unchanged. A count of 0 uses INVISIBLE, which hides the badge but keeps its space in
	 * the layout.
	 */
	private void initNum() {
		final String url = "https://api2.shop.example/cart/count";
		HttpUrl.post(url + "?hash=" + SharedPreferencesUtil.getData(this, "hash", "") + "&version="
				+ QuasatoApplication.getVersion(this), new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					int text = obj.getJSONObject("result").getInt("num");
					if (code == 200) {
						if (text == 0) {
							car_num.setVisibility(View.INVISIBLE);
						} else {
							car_num.setText("" + text);
							car_num.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Refreshes the badge each time the activity returns to the front, for example after leaving
	 * the cart screen.
	 */
	protected void onResume() {
		super.onResume();
		initNum();
	}

	/**
	 * Static, so the flag is shared by every instance of this activity in the process and outlives
	 * any single one.
	 */
	private static boolean isExit = false;
	// A second back press within two seconds closes the activity
	private void exit() {
		// The first press sets the flag, shows a toast and schedules a reset message 2000 ms
		// later; a press before that message is handled finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
	/**
	 * Created by the static initializer, so it binds to the looper of the thread that first loads
	 * this class; any message it handles clears isExit.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
