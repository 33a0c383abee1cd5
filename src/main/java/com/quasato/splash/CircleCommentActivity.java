/*
 * Shows the comments for one topic and lets the user post a reply or toggle a like on a single
 * comment. A background thread fetches the list through ParserJson and posts it as message 11 to a
 * main-thread Handler, which builds a new CircleCommentAdapter over the shared list field.
 * Replying and liking both re-read the stored hash first and open LoginActivity when it is empty
 * or "123". A successful reply refetches the whole list the same way, while a like edits the
 * shared list in place and redraws. The static edtext and imm let onclickedit fill the input box
 * once onCreate has run.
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
import com.example.vo.CircleCommentInfo;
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

public class CircleCommentActivity extends Activity implements View.OnClickListener {
	String id;
	ImageView userphoto;
	String hash;
	String version;
	String logo;
	Button button;
	/**
	 * Static so the static onclickedit can reach it; each initView call points it at the newest
	 * instance's input box.
	 */
	static EditText edtext;
	/**
	 * Written by the loader thread and by the Handler, and read by the adapter, which uses this
	 * field rather than its constructor argument.
	 */
	List<CircleCommentInfo> list;
	Handler hand;
	ListView listview;
	CircleCommentAdapter adapter;
	Message msg;
	static InputMethodManager imm;
	TextView go_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens; onclickedit is what brings it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.home_two_comment);
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);
		listview = (ListView)findViewById(R.id.hone_two_comment_listview);
		
		// Runs after listview is found because the Handler created inside initView sets the
		// adapter on it.
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		logo = intent.getStringExtra("userphoto");
		hash = SharedPreferencesUtil.getData(CircleCommentActivity.this, "hash", "");
		// Overwrites the intent's "userphoto" extra, so the header avatar always comes from the
		// stored "logo" preference.
		logo = SharedPreferencesUtil.getData(CircleCommentActivity.this, "logo", "");
		userphoto = (ImageView)findViewById(R.id.home_two_comment_image);
		// An empty or "123" hash gets the bundled logo drawable instead of a downloaded image.
		if(hash.equals("123") || TextUtils.isEmpty(hash)){
			userphoto.setImageResource(R.drawable.logo);}
		else{
		LoadImage.loadImage(logo, userphoto);
		}
		edtext = (EditText)findViewById(R.id.home_two_comment_editext);
		button = (Button)findViewById(R.id.home_two_comment_send);
		button.setOnClickListener(this);
		go_back = (TextView)findViewById(R.id.comment_goback);
		go_back.setOnClickListener(this);
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread; it
		// must exist before the loader thread starts, because that thread calls
		// hand.obtainMessage.
		hand = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Message 11 carries a freshly loaded comment list; each one replaces the adapter
				// rather than updating the old one.
				if(msg.what == 11){
					list = (List<CircleCommentInfo>) msg.obj;
					adapter = new CircleCommentAdapter(CircleCommentActivity.this,list);
					listview.setAdapter(adapter);
				}
			};
		};
		
		// Network access and parsing run off the main thread; when NetWork reports no connection,
		// nothing is posted and no adapter is set.
		new Thread(){
			public void run() {
				if(NetWork.NetWork(CircleCommentActivity.this)){
					// The request uses the topic id from the intent plus the stored hash and app
					// version, and passes through HttpUrl.getUrl before ParserJson fetches it.
					String url = "https://api.service.example/topic/comments/"+id+"?hash="+hash+"&version="+version;
					url = HttpUrl.getUrl(url);
					ParserJson par = new ParserJson();
					list = par.getCircleCommentInfo(url);
					msg = hand.obtainMessage(11, list);
					hand.sendMessage(msg);
				}
			};
		}.start();
	}


	/**
	 * Binds each comment row to the outer list field; the constructor keeps only the context and
	 * sets no list of its own.
	 */
	public class CircleCommentAdapter extends BaseAdapter{
		Context context;
		Holder h;
		public CircleCommentAdapter(Context context,List<CircleCommentInfo> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row and caches its child views in the tag only when there is no recycled
			// view to reuse.
			if (convertView == null) {
				h = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_two_comment_listview_item, null);
				h.image = (ImageView)convertView.findViewById(R.id.home_comment_item_image);
				h.name = (TextView)convertView.findViewById(R.id.home_comment_item_name);
				h.content = (TextView)convertView.findViewById(R.id.home_comment_item_content);
				h.comment = (TextView)convertView.findViewById(R.id.home_comment_item_comment);
				h.time = (TextView)convertView.findViewById(R.id.home_comment_item_time);
				h.image_comment = (ImageView)convertView.findViewById(R.id.home_comment_item_comment_image);
				h.par_num = (TextView)convertView.findViewById(R.id.home_comment_item_comment_num);
				convertView.setTag(h);
			}
			
			// h is one field shared by every row, so it is reloaded from the row's tag on every
			// call before any view is touched.
			h = (Holder)convertView.getTag();
			
				h.name.setText(list.get(position).getPerson_username());
				h.time.setText(list.get(position).getDatetime());
				h.content.setText(list.get(position).getComments());
				// Likes are held as a string; the like handler parses and rewrites it, e.g. "4"
				// becomes "5" after a like.
				h.par_num.setText(list.get(position).getLikes());
				
			// A new listener is attached on every bind and captures this call's position, so a
			// recycled row always acts on the item it currently shows.
			h.image_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the hash when tapped, not when bound, so a login made after the list
					// appeared is honoured.
					hash = SharedPreferencesUtil.getData(context,"hash", "");
					if(hash.equals("123") || TextUtils.isEmpty(hash)){
						Intent intent = new Intent(context,LoginActivity.class);
						// With this flag set, leaving this screen later by back or the go-back
						// button opens ParticularsActivity for the topic instead of only
						// finishing.
						Constant.backAfterLogin = true;
						context.startActivity(intent);
					}else{
						String url = "https://api.service.example/topic/ajax_likecomment?hash="+SharedPreferencesUtil.getData(context, "hash", "");
						Map<String, String> map = new HashMap<String, String>();
						// The comment's id is sent both as "id" and as "topic_comment_id".
						map.put("id", list.get(position).getId());
						map.put("topic_id", list.get(position).getTopic_id());
						map.put("topic_comment_id", list.get(position).getId());
						HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
							public void onSuccess(int statusCode,org.apache.http.Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								System.out.println(result+"--");
								try {
									JSONObject j = new JSONObject(result);
									int code = j.getInt("code");
									JSONObject o = j.getJSONObject("result");
									int like = o.getInt("like");
									String err = j.getString("error_text");
									// On code 200 the server's like value picks the branch: 0
									// marks the comment unliked and lowers the count, e.g. "5" to
									// "4"; any other value marks it liked and raises the count.
									// Either way error_text is shown as a toast; other codes and
									// request failures change nothing.
									if(code==200){
										if(like==0){
											ParticularsActivity.commentisok1 = true;
											list.get(position).setCheck("0");
											list.get(position).setLikes((Integer.parseInt(list.get(position).getLikes())-1)+"");
											adapter.notifyDataSetChanged();
											Toast.makeText(context, err, Toast.LENGTH_LONG).show();
										}
										else{
											ParticularsActivity.commentisok1 = true;
											adapter.notifyDataSetChanged();
											list.get(position).setLikes((Integer.parseInt(list.get(position).getLikes())+1)+"");
											list.get(position).setCheck("1");
											
											Toast.makeText(context, err, Toast.LENGTH_LONG).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};
							@Override
							public void onFailure(int arg0,org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
							}
						});
					}
				}
			});
			// Check "0" gives a grey count and the plain icon; any other value gives a pink count
			// and the filled icon.
			if(list.get(position).getCheck().equals("0")){
				h.par_num.setTextColor(Color.parseColor("#898989"));
				h.image_comment.setImageResource(R.drawable.post_comment_par);
			}
			else{
				h.par_num.setTextColor(Color.parseColor("#ff768a"));
				h.image_comment.setImageResource(R.drawable.post_comment_par1);
			}
			LoadImage.loadImage(list.get(position).getPerson_logo(), h.image);
			
			return convertView;
		}
		
		 class Holder{
			 ImageView image;
			 ImageView image_comment;
			 TextView par_num;
			 TextView name;
			 TextView content;
			 TextView comment;
			 TextView time;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_goback:
		
			  // With the flag clear, the screen just closes; otherwise it reopens
			  // ParticularsActivity for this topic with a slide animation and leaves the flag set.
			  if(Constant.backAfterLogin == false){ 
	            	finish();
	            }else{
	            	Constant.backAfterLogin = true;
	            	 Intent i= new Intent(this, ParticularsActivity.class);  
	 	            i.putExtra("id", id);
	 	           
	 	            startActivity(i); 
	            	 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	 	            finish(); 
	            }
			break;
		case R.id.home_two_comment_send:
			// Same hash test as the like button: an empty or "123" hash sends the user to
			// LoginActivity and arms backAfterLogin.
			hash = SharedPreferencesUtil.getData(CircleCommentActivity.this, "hash", "");
			if(hash.equals("123") || TextUtils.isEmpty(hash)){
				Intent intent = new Intent(CircleCommentActivity.this,LoginActivity.class);
				Constant.backAfterLogin = true;
				startActivity(intent);
			}else{
			String url = "https://api.service.example/topic/ajax_reply?hash=";
			url += hash;
			Map<String, String> map = new HashMap<String, String>();
			// Posts the input text and topic id as form fields; the hash goes in the query string.
			map.put("comment", edtext.getEditableText().toString());
			map.put("id", id);
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode,org.apache.http.Header[] headers, byte[] responseBody){
					String result = new String(responseBody);
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						// The code is read as a string: "200" clears the input, flags
						// ParticularsActivity and reloads the list; "HTTP_ERROR_STATUS_NOT_LOGIN"
						// asks for login; any other code and any request failure are ignored.
						String code = jo.getString("code");
						if(code.equals("200")){
							edtext.setText("");
							Toast.makeText(CircleCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							ParticularsActivity.commentisok1 = true;
							new Thread(){
								public void run() {
									if(NetWork.NetWork(CircleCommentActivity.this)){
										String url = "https://api.service.example/topic/comments/"+id+"?hash="+hash+"&version="+version;
										url = HttpUrl.getUrl(url);
										ParserJson par = new ParserJson();
										List<CircleCommentInfo> comments = par.getCircleCommentInfo(url);
										System.out.println(comments.size()+"====");
										// Reuses message 11, so the Handler swaps in the new list
										// and a new adapter exactly as on first load.
										msg = hand.obtainMessage(11, comments);
										hand.sendMessage(msg);
									}
								};
							}.start();
						}else if(code.equals("HTTP_ERROR_STATUS_NOT_LOGIN")){
							Toast.makeText(CircleCommentActivity.this, "请登录", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				};
				@Override
				public void onFailure(int arg0,org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
					
				}
			});
			}
			break;


		default:
			break;
		}
	}
	/**
	 * Fills the shared input box with str, puts the cursor at its end, focuses it and toggles the
	 * keyboard; it depends on edtext and imm, which are set only once an instance has run
	 * onCreate.
	 */
	public static void onclickedit(String str){
		edtext.setText(str);
		edtext.setSelection(str.length());
		boolean b = edtext.requestFocus();
		if(b){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Umeng session tracking needs each onResume matched by onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs the default back handling first, then the same branch as the go-back button, except
	 * that this path clears backAfterLogin after redirecting, so the redirect happens only once.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		if(Constant.backAfterLogin == false){ 
        	finish();
        }else{ 
        	Constant.backAfterLogin = true;
        	 Intent i= new Intent(this, ParticularsActivity.class);  
	            i.putExtra("id", id);
	           
	            startActivity(i); 
        	 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	            finish(); 
			Constant.backAfterLogin =false;
        }
		
	}
}
