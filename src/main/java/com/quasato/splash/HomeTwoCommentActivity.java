/*
 * Shows the comment list for one post, lets the user send a new comment and toggle a like on each
 * comment, and handles the way back out. Comments are fetched on a background thread into the
 * field list, then handed to the main thread through the Handler as message code 11, which builds
 * a fresh adapter over that list. Sending a comment or a like first reads the stored hash; when it
 * is empty or "123" the login screen opens and Constant.backAfterLogin is set. With that flag set,
 * leaving this screen reopens the post detail screen and clears the flag. After a successful
 * comment the list is fetched again the same way.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.CommentInfo;
import com.quasato.manager.LoadImage;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetWork;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * check 0和1判断是否已经点赞 time 时间
 * */
public class HomeTwoCommentActivity extends Activity implements OnClickListener {
	/**
	 * Post id from the launching intent; it goes into both comment fetches and each new comment,
	 * and is passed back to the detail screen.
	 */
	String id;
	TextView go_back;
	ListView listview;
	HomeTwoCommentAdapter adapter;
	/**
	 * Assigned only by the background fetch threads and read by the adapter; it stays null until
	 * the first fetch succeeds, and each refetch replaces it.
	 */
	List<CommentInfo> list;
	Button button;
	/**
	 * Static so that onclickedit can reach it without an instance; each onCreate overwrites it
	 * with the newest screen's input.
	 */
	static EditText edtext;
	ImageView userphoto;
	String logo;
	/**
	 * Created in initView on the main thread, so handleMessage runs where the ListView may be
	 * touched.
	 */
	Handler hand;
	Message msg;
	/**
	 * Read again on each send, so a login made after this screen opened is picked up.
	 */
	String hash;
	/**
	 * Static for the same reason as edtext: onclickedit uses it to show the keyboard.
	 */
	static InputMethodManager imm;
	String version;
	boolean TAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed on entry; only onclickedit opens it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		setContentView(R.layout.home_two_comment);
		QuasatoApplication.getInstance().addActivity(this);
		 version = QuasatoApplication.getVersion(this);
		listview = (ListView) findViewById(R.id.hone_two_comment_listview);
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		getIntent().getStringExtra("userphoto");
		hash = SharedPreferencesUtil
				.getData(HomeTwoCommentActivity.this, "hash", "");
		logo = SharedPreferencesUtil.getData(HomeTwoCommentActivity.this,
				"logo", "");
		userphoto = (ImageView) findViewById(R.id.home_two_comment_image);
		// An empty hash or one equal to "123" shows the bundled logo; any other hash loads the
		// stored logo into the avatar.
		if (hash.equals("123") || TextUtils.isEmpty(hash)) {
			userphoto.setImageResource(R.drawable.logo);
		} else {
			LoadImage.loadImage(logo, userphoto);
		}

		edtext = (EditText) findViewById(R.id.home_two_comment_editext);
		button = (Button) findViewById(R.id.home_two_comment_send);
		button.setOnClickListener(this);
		go_back = (TextView) findViewById(R.id.comment_goback);
		go_back.setOnClickListener(this);
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 11) {
					// A new adapter is built for each message instead of a notify call, and it
					// reads the list field that the worker thread assigned just before sending.
					adapter = new HomeTwoCommentAdapter(
							HomeTwoCommentActivity.this, list);
					listview.setAdapter(adapter);
				}
			};
		}; 

		// Network and parsing run off the main thread; if NetWork reports no connection no message
		// is sent and no adapter is set.
		new Thread() {
			public void run() {
				if (NetWork.NetWork(HomeTwoCommentActivity.this)) {
					// The query carries the post id, the stored hash and the app version.
					String url = HttpUrl
							.getUrl("https://api.example/posts/comments?id="
									+ id
									+ "&hash="
									+ SharedPreferencesUtil.getData(
											HomeTwoCommentActivity.this, "hash",
											"")+"&version="+version);
					ParserJson p = new ParserJson();
					list = p.getCommentInfo(url);
					msg = hand.obtainMessage(11, list);
					hand.sendMessage(msg);
				}

			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_goback:
			// Without the login flag the screen simply closes; with it, the detail screen for the
			// same id is started and the flag is cleared so the next back press behaves normally.
			if (!Constant.backAfterLogin) {
				finish();
			} else {
				Intent intent = new Intent(this,
						HomeTwoParticularsActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
				Constant.backAfterLogin = false;
			}
			break;
		case R.id.home_two_comment_send:
			hash = SharedPreferencesUtil.getData(HomeTwoCommentActivity.this,
					"hash", "");
			// Same check as in initView; setting backAfterLogin makes a later back press from here
			// return to the post detail screen.
			if (hash.equals("123") || TextUtils.isEmpty(hash)) {
				Intent intent = new Intent(this, LoginActivity.class);
				Constant.backAfterLogin = true;
				startActivity(intent);

			} else {
				String url = "https://api.example/posts/ajax_comment?hash="
						+ hash;

				// The comment text and post id go as form fields, while the hash travels in the
				// query string.
				Map<String, String> map = new HashMap<String, String>();
				map.put("comment", edtext.getEditableText().toString());
				map.put("id", id);

				HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(result + "--");
						try {
							JSONObject j = new JSONObject(result);
							String status = j.getString("code");
							// The code is compared as a string: "200" clears the input, shows a
							// toast, sets Constant.commendok and refetches. Any other code except
							// HTTP_ERROR_STATUS_NOT_LOGIN is dropped silently, and parse errors
							// are only printed.
							if (status.equals("200")) {
								edtext.setText("");
								Toast.makeText(HomeTwoCommentActivity.this,
										"评论成功", Toast.LENGTH_SHORT).show();
								Constant.commendok = true; 
								new Thread() {
									@Override
									public void run() {
										if (NetWork
												.NetWork(HomeTwoCommentActivity.this)) {
											// Unlike the first fetch, this query has no version
											// parameter.
											String url = HttpUrl
													.getUrl("https://api.example/posts/comments?id="
															+ id
															+ "&hash="
															+ hash);
											ParserJson p = new ParserJson();
											list = p.getCommentInfo(url);
											msg = hand.obtainMessage(11, list);
											hand.sendMessage(msg);
										}

									};
								}.start();
							} else {
								if (status.equals("HTTP_ERROR_STATUS_NOT_LOGIN")) {
									Toast.makeText(HomeTwoCommentActivity.this,
											"请登录", Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures show nothing to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Renders each comment in the activity's list field with name, time, text, like count and a
	 * like icon whose look follows the entry's check value.
	 */
	public class HomeTwoCommentAdapter extends BaseAdapter {
		Context context;
		Holder h;
		String hash;

		public HomeTwoCommentAdapter(Context context, List<CommentInfo> list) {
			this.context = context;
			hash = SharedPreferencesUtil.getData(context,
					"hash", "");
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up only for new rows; recycled rows reuse the Holder
			// stored in their tag.
			if (convertView == null) {
				h = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.home_two_comment_listview_item, null);
				h.image = (ImageView) convertView
						.findViewById(R.id.home_comment_item_image);
				h.name = (TextView) convertView
						.findViewById(R.id.home_comment_item_name);
				h.content = (TextView) convertView
						.findViewById(R.id.home_comment_item_content);
				h.comment_num = (TextView) convertView
						.findViewById(R.id.home_comment_item_comment_num);
				h.time = (TextView) convertView
						.findViewById(R.id.home_comment_item_time);
				h.image_praise = (ImageView) convertView
						.findViewById(R.id.home_comment_item_comment_image);
				convertView.setTag(h);
			}
			h = (Holder) convertView.getTag();
			h.name.setText(list.get(position).getUsername()); 
			h.time.setText(list.get(position).getDatetime()); 

			h.content.setText(list.get(position).getComment());
			 
			h.comment_num.setText(list.get(position).getLikes());
			// A new listener is attached on every bind so that it captures this row's position.
			h.image_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hash = SharedPreferencesUtil.getData(context, "hash", "");
					if (hash.equals("123") || TextUtils.isEmpty(hash)) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						Constant.backAfterLogin = true;
						context.startActivity(intent);

					} else {
						// The comment's id is sent twice, as id and as post_comment_id, together
						// with its post id.
						String url = "https://api.example/posts/ajax_likecomment?hash="
								+ SharedPreferencesUtil.getData(context,
										"hash", "");
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", list.get(position).getId());
						map.put("post_id", list.get(position).getPost_id());
						map.put("post_comment_id", list.get(position).getId());

						HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								System.out.println(result + "--");
								try {
									JSONObject j = new JSONObject(result);
									// Reads code, result.like and error_text; a missing key throws
									// JSONException, so nothing changes and only a stack trace is
									// printed.
									int code = j.getInt("code");
									int like = j.getJSONObject("result").getInt("like");
									String err = j.getString("error_text");

									if (code == 200) {
										// like 0 means the like was removed: check becomes "0" and
										// the count drops by one. Otherwise check becomes "1" and
										// the count rises by one, so "5" becomes "6". error_text
										// is shown as a toast in both cases.
										if (like == 0) {

											list.get(position).setCheck("0");
											list.get(position)
													.setLikes(
															(Integer.parseInt(list
																	.get(position)
																	.getLikes()) - 1)
																	+ "");

											adapter.notifyDataSetChanged();
											Toast.makeText(context, err,
													Toast.LENGTH_LONG).show();

										} else { 
											adapter.notifyDataSetChanged();
											list.get(position)
													.setLikes(
															(Integer.parseInt(list
																	.get(position)
																	.getLikes()) + 1)
																	+ "");
											list.get(position).setCheck("1");
											Toast.makeText(context, err,
													Toast.LENGTH_LONG).show();

										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {

							}
						});
					}
				}

			});

			// "0" gives a grey count and the plain icon; any other value gives a pink count and
			// the filled icon.
			if (list.get(position).getCheck().equals("0")) {
				h.comment_num.setTextColor(Color.parseColor("#898989"));
				h.image_praise.setImageResource(R.drawable.post_comment_par);

			} else {
				h.comment_num.setTextColor(Color.parseColor("#ff768a"));
				h.image_praise
						.setImageResource(R.drawable.post_comment_par1);

			}
			LoadImage.loadImage(list.get(position).getLogo(),h.image);
			return convertView;
		}

		class Holder {
			ImageView image, image_praise;
			TextView name, time, content, comment_num;
		}
	}

	/**
	 * Prefills the input with s, puts the cursor after its last character and toggles the keyboard
	 * once focus is granted; it acts on the views of the most recently created instance.
	 */
	public static void onclickedit(String s) {

		edtext.setText(s);
		edtext.setSelection(s.length());
		if (edtext.requestFocus()) {

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		// Same branching as the back control in onClick, plus a slide transition when returning to
		// the detail screen.
		if (!Constant.backAfterLogin) {
			finish();
		} else {
			Intent intent = new Intent(this,
					HomeTwoParticularsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.slide_left_in,
		            R.anim.slide_left_out);
			Constant.backAfterLogin = false;
		}

	}
}
