/*
 * Lets the user compose a post from a caption, a chosen topic group and a set of images, then
 * publishes it. The images shown in the grid live in the static mDataList, which is cached as JSON
 * in SharedPreferences on pause and restored on create. Camera shots are rotated upright,
 * recompressed and cropped, and gallery picks are cropped, before the crop result opens
 * PreviewPhoto. Release checks the caption, Constant.info and the topic id. A worker thread then
 * fetches a token and uploads each entry of Constant.info, and the last completion posts the
 * caption, group id and returned keys before returning to the home screen.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.AllCircle;
import com.example.vo.ImageItem;
import com.quasato.adapter.DiaLogListViewAdapter;
import com.quasato.adapter.ImagePublishAdapter;
import com.quasato.camera.PreviewPhoto;
import com.quasato.manager.BitmapsUtil;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.CustomConstants;
import com.quasato.utils.NetWork;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片选择器-正在编辑界面
 */
public class PublishActivity extends Activity implements OnClickListener {
	/**
	 * Topic groups fetched by initDialog's thread; the dialog's item click indexes this list by
	 * position to read the chosen id and name.
	 */
	private List<AllCircle> list;
	private ImagePublishAdapter mAdapter;
	private TextView go_back;
	/**
	 * Static so that open() can add an image before the activity starts and so the list outlives
	 * activity instances; it is cleared on successful publish or when the user chooses to leave.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private GridView mGridView;
	public ProgressDialogUtils progressDialog;
	private PopupWindow popupWindow;
	private View contenView;
	private LinearLayout mCancel;
	private TextView huati;
	private RadioButton image_photo, image_take;
	private LinearLayout text_finsh, text_add;
	/**
	 * Request code used only by takePhoto; onActivityResult's switch has no case for it.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private Bitmap bitmap;
    private String imageName;
	private File rotateFile;
	private Bitmap bitmap_head;
    /**
     * hash is read from preferences in onCreate and appended to every request; token holds the
     * upload token for the image being sent, and key holds the last key returned by an upload.
     */
    String path,key,token,hash;
    /**
     * Selected topic group id; it stays null until a dialog item is clicked, and release refuses
     * to proceed while it is null.
     */
    String id;
    String listkey="";
    /**
     * Raised by the upload progress callback when a file reaches 100 percent; the completion
     * callback posts the topic only when this equals Constant.info.size().
     */
    int uploadedCount=0;//已上传完成的图片数
    /**
     * exit() shows the leave popup only while this is false; mHandler sets it back to false
     * whenever it receives a message.
     */
    private static boolean isExit = false;
    EditText edt;
    Dialog topicDialog;
    ImageView jiantou;
    Button release;
    DiaLogListViewAdapter adapter;
    String imagePat;
    ListView listview;
    private ImageView image_one;
    String image_one_path;
    /**
     * Index of the image the upload loop is currently on, overwritten on every pass.
     */
    int key_position=0;
    String image_key="[{\"url\":[\"QINIU_UPLOAD_TOKEN\"],\"tags\":[\"张三\"]}]";
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_publish);
		QuasatoApplication.getInstance().addActivity(this);
		// Defaults to an empty string when no hash was ever saved, so requests still go out, with
		// an empty hash parameter.
		hash=SharedPreferencesUtil.getData(this, "hash", "");
		System.out.println("===----====");
		ShareSDK.initSDK(this); 							//ShareSDK
		image_one=(ImageView) findViewById(R.id.publish_image_one);
		// This is the same test as Constant.photo == 1. It must run before initView, because
		// getTempFromPref may replace mDataList and the adapter is bound to whichever list object
		// exists when initView runs.
		if (Constant.photo!=0&&Constant.photo==1) {
			initData();
		}
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Caching on every pause keeps the selected images if the process is killed while the
		// camera, gallery or cropper is in front.
		saveTempToPref(); // 保存数据到本地缓存中
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	/**
	 * fastjson serialises the whole static list, so an empty list is stored as "[]". commit()
	 * writes synchronously before onPause returns.
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	/**
	 * A missing or empty cache leaves mDataList as it is. Otherwise the static field is pointed at
	 * a newly parsed list, and any adapter still holding the old list object will not see it.
	 */
	private void getTempFromPref() {
		final String prefStr = getSharedPreferences("myApp", MODE_PRIVATE).getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			final List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
			mDataList = tempImages;
		}
	}

	/**
	 * Drops the cached list; nothing in this class calls it.
	 */
	@SuppressWarnings("unused")
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}
	
    private void initData() {	//获取图片路径
    	if (Constant.photo==0) {
    		try {
  				System.out.println(Constant.image_one_path+"-====");
  			  FileInputStream fis1 = new FileInputStream(""+Constant.image_one_path);
  			image_one.setImageBitmap(BitmapFactory.decodeStream(fis1));
  		  		  } catch (FileNotFoundException e) {
  		  			  e.printStackTrace();
  		  		  }
		}
        // Cached images are restored first and the intent's images are appended after them, with
        // no duplicate check: a cached [A] plus incoming [A] gives [A, A].
        getTempFromPref();
        // 获取intent传过来的待处理集合
        @SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        // The "image_list" extra is optional; without it only the cached images are shown.
        if (incomingDataList != null) {
            mDataList.addAll(incomingDataList);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The grid is refreshed on every resume because the static list may have changed while
		// this screen was hidden, for example through open().
		notifyDataChanged();
	}

	public void initView() {
		// Shows the first image's preview when a path is set; if the file cannot be opened, the
		// exception is only printed.
		if (!TextUtils.isEmpty(Constant.image_one_path)) {
			FileInputStream fis1=null;
			try {
				fis1 = new FileInputStream(Constant.image_one_path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			image_one.setImageBitmap(BitmapFactory.decodeStream(fis1)); 
		}
		edt=(EditText) findViewById(R.id.publish_edt);
		// Restores the caption that the camera and gallery buttons stored through saveTitle;
		// clreaSD resets it to "", which this check treats as no caption.
		String title = SharedPreferencesUtil.getData(this, "title", "");
		if (!TextUtils.isEmpty(title)) {
			edt.setText(title);
		}
		
		go_back=(TextView) findViewById(R.id.publish_goback);
		go_back.setOnClickListener(this);
		
		release=(Button) findViewById(R.id.publisha_release);
		release.setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.gridview);
		
		huati=(TextView) findViewById(R.id.huati);
		huati.setOnClickListener(this);
		
		jiantou=(ImageView) findViewById(R.id.jiantou);
		jiantou.setOnClickListener(this);
		
		// A transparent selector stops the grid from drawing its default press highlight over the
		// thumbnails.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // A position equal to the image count is one past the last image index and opens
				  // the camera/gallery popup; with 3 images, tapping position 3 does this.
				  // Positions 0 to 2 open the zoom screen with the full list and the tapped index.
				  if (position == getDataSize()) {
					  cameraPopupWindow(mGridView);
					}else {
						Intent intent = new Intent(PublishActivity.this, ImageZoomActivity.class);
				          intent.putExtra("image_list", (Serializable) mDataList);
				          intent.putExtra("current_img_position", position);
				          startActivity(intent);
					}
			}
		});
	}
	
	/**
	 * Builds a new topic dialog on each call and shows it at once with an empty list. A background
	 * thread fetches the groups, and only when the network check passes does it hand the result to
	 * hand with what 11, which fills the list view.
	 */
	protected void initDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_listview, null);
		TextView imagefinsh=(TextView) view.findViewById(R.id.dialog_listview_finsh);
		imagefinsh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topicDialog.dismiss();
			}
		});
		new Thread(){
			public void run() {
				if (NetWork.NetWork(PublishActivity.this)) {
					String  URL = "https://api.service.example/group/all?hash="+hash;
					String url= HttpUrl.getUrl(URL);
					ParserJson parser = new ParserJson();
					list= parser.getHomeOneAllCircle(url);
					Message message = hand.obtainMessage(11, list);
					hand.sendMessage(message);
				}
			}
		}.start();
		listview = (ListView)view.findViewById(R.id.dialog_listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				   // Uses the same list object the adapter was built from, so pos matches the row
				   // that was tapped. The id set here is later sent as group_id.
				   PublishActivity.this.id=list.get(pos).getId();
				huati.setText(list.get(pos).getName());
				topicDialog.dismiss();
			}
		});
		topicDialog = new Dialog(this,R.style.Transparent);
		topicDialog.setContentView(view);
		topicDialog.show();
	}
	
     /**
      * Created on the main thread, so the adapter is built and attached there; messages other than
      * 11 are ignored.
      */
     Handler hand = new Handler(){
  	 public void handleMessage(android.os.Message msg) {
  		 if (msg.what==11) {
  		   adapter = new DiaLogListViewAdapter(PublishActivity.this, list);
  		 listview.setAdapter(adapter);
  	 }
  	 }
   };
	
	/**
	 * Returns 0 when the list is null, so the tap test in the grid never dereferences null.
	 */
	private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }
	
	@SuppressWarnings("unused")
	private int getAvailableSize() {
        // Remaining image slots, clamped at zero; with a limit of 9 and 11 images this returns 0
        // instead of -2.
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }


	@SuppressLint("SdCardPath")
	public void takePhoto() {
		// 指定开启系统相机的Action
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds under the quasato folder of external
		// storage. A missing folder is created, and an existing file of the same name is deleted
		// so the camera writes a fresh file.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/quasato/",
					        String.valueOf(System.currentTimeMillis()) + ".jpg"); // 创建文件
				// 逻辑：当文件不存在的时候，创建文件夹，存在就删除
		if (!vFile.exists()) {
					File vDirPath = vFile.getParentFile();
					vDirPath.mkdirs();
				} else {
					if (vFile.exists()) {
						vFile.delete();
					}
                 }
		// Records where the camera will write; the intent passes the same file as EXTRA_OUTPUT.
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	 }
	 
	@SuppressLint("SdCardPath")
	private void cameraPopupWindow(View view) {
		contenView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.camera_popup_window_new, null);
		image_photo=(RadioButton) contenView.findViewById(R.id.camera_tag_new_photo);
		image_take=(RadioButton) contenView.findViewById(R.id.camera_tag_new_take);
		image_take.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// The caption is saved before leaving for the camera so that initView can put it
				// back if this activity is recreated.
				if (!TextUtils.isEmpty(edt.getEditableText().toString())) {
					saveTitle(edt.getEditableText().toString());
				}
				// imageName must be set before the camera starts, because onActivityResult, the
				// crop request and the preview all rebuild the /sdcard/quasato/ path from it.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File("/sdcard/quasato/", imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				popupWindow.dismiss();
			}
		});
		image_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(edt.getEditableText().toString())) {
					saveTitle(edt.getEditableText().toString());
				}
				// The gallery route also sets imageName, because the crop step writes its output
				// to that name.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				popupWindow.dismiss();
			}
		});
		// A full-screen popup whose 0x80000000 background, 50 percent black, dims the screen
		// behind the button row.
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				 // On ACTION_UP, a touch above the top or below the bottom of the button row
				 // dismisses the popup: with the row at 800 to 1100, y 500 dismisses and y 900
				 // does not. Returning false lets the touch carry on to the buttons.
				 int height = contenView.findViewById(R.id.camera_tag_li).getTop();
	             int bottom = contenView.findViewById(R.id.camera_tag_li).getBottom();
	             int y=(int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
					      if (y<height||y>bottom) {
					    	   popupWindow.dismiss();
								}
					     }
				return false;
				}
				});
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

	private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Adds the image to the static list before starting the activity, so the new instance's
	 * initView and onResume already see it.
	 */
	public static void open(Activity activity, String imagePath) {
		  ImageItem item = new ImageItem();
		  item.sourcePath = imagePath;
		  Intent intent = new Intent(activity,PublishActivity.class);
		  mDataList.add(item);
		  activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_goback:
			showPopupWindowfinsh(v);		
			break;
		case R.id.publisha_release:
			 // Checks run in this order: empty caption, then no entries in Constant.info, then no
			 // topic. The first failure shows its toast and stops. The image check looks at
			 // Constant.info, not at the grid's mDataList.
			 int infoCount = Constant.info.size();
			if (edt.getText().toString().equals("")) {
				System.out.println("1");
				Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
				break;
			}
			if (infoCount==0) {
				System.out.println("2");
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				break;
			}if (id==null) {
				System.out.println("3");
				Toast.makeText(this, "请选择圈子", Toast.LENGTH_SHORT).show();
				break;
			}
			    // The progress dialog stays up until uploadFailed or the publish response
			    // dismisses it.
			    progressDialog = new ProgressDialogUtils();  
			    progressDialog.showCancleOutFalse(PublishActivity.this);
				updatePhoen();
			break;
		// The topic label and the arrow beside it both open the same topic dialog.
		case R.id.huati:
			initDialog();
			break;
		case R.id.jiantou:
			initDialog();
			break;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("销毁了");
	}

	/**
	 * 上传多张图片
	 */
	public synchronized void  updatePhoen(){
		// Each image fetches its own token on this worker thread before its upload starts. A
		// network, token or parse failure reports through uploadFailed and returns, which ends the
		// loop; uploads already started keep running.
		new Thread(){
			public void run() {
				for (int i = 0; i < Constant.info.size(); i++) {
					key_position=i;
					System.out.println(key_position+"初始化的key_position");
					if(NetWork.NetWork(PublishActivity.this)){		
						// A new token is requested for every image, so uploads never share one.
						String URL="https://api2.service.example/token/qiniu?hash="+hash;
						String strResult = HttpUrl.getUrl(URL);
						try {
							JSONObject jsonObject = new JSONObject(strResult);
							JSONObject jsonObject1 = jsonObject.getJSONObject("result");
							token = jsonObject1.getString("token");
							System.out.println("这个是token");
							System.out.println(Constant.info.get(i).getUrl()+"l路径+————————");
							if (!TextUtils.isEmpty(token)) {  
								UploadManager uploadManager = new UploadManager();
								// Copies i into a final variable so that the completion callback
								// updates the right entry after the loop has moved on.
								final int position = i;// 这张图片在上传列表中的位置
								// A null key is passed, and the key in the response then replaces
								// the local path in Constant.info at this position, so the list
								// finally holds remote keys.
								uploadManager.put(Constant.info.get(i).getUrl(), null,token, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info,
											JSONObject response) {
										System.out.println(key+"-----"+info+"---"+response);
										// A null response is treated as a failed upload; the
										// dialog closes and no post is made.
										if (response == null) {
											uploadFailed("数据请求失败");
											return;
										}
										try {
											 PublishActivity.this.key=response.getString("key");
											 System.out.println(response.toString()+"七牛返回"+ PublishActivity.this.key);
											if ( PublishActivity.this.key!=null) {
												//图片地址存放；
												Constant.info.get(position).setUrl( PublishActivity.this.key);
												// Only the completion that finds the count equal to
												// the list size posts the topic. With three images,
												// completions that see 1 or 2 finished uploads do
												// nothing.
												if ( PublishActivity.this.uploadedCount==Constant.info.size()) {
												// post请求传值
													String URL= "https://api2.service.example/topic/ajax_new?hash="+hash;
													Map<String,String> map=new HashMap<String, String>();		
													map.put("des", edt.getEditableText().toString());
													map.put("group_id",id);
													Gson gson=new Gson();
													// The pictures JSON is built before the list is
													// reversed, so it keeps upload order.
													String jsons = gson.toJson(Constant.info);
													map.put("pictures", jsons);
													Collections.reverse(Constant.info);
													HttpUrl.post(URL, map,new AsyncHttpResponseHandler() {
														@Override
														public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
															String ok=new String(responseBody);
															System.out.println(ok+"photo返回数据");
															// The dialog closes before the body is parsed, so it
															// goes away on either outcome.
															progressDialog.dismiss();//窗口消失
															JSONObject jsonObject;
															try {
																jsonObject = new JSONObject(ok);
																int codephoto=jsonObject.getInt("code");//获取有没有返回code200；
																// Code 200 means success. is_package sets
																// coupon_five, photo and the saved caption are
																// reset, the home screen opens on tab 2, and both
																// image lists are cleared before finishing. Any
																// other code shows the server's error_text.
																if (codephoto==200) {
																	JSONObject jresult= jsonObject.getJSONObject("result");
																	int is_package=jresult.getInt("is_package");
																	if (is_package==0) {
																		Constant.coupon_five=false;
																	}else {
																		Constant.coupon_five=true;
																	}
																	Constant.photo=0;
																	Intent intent=new Intent(PublishActivity.this,HomeMainActivity.class);
																	clreaSD();//清空保存的标题
																	Constant.mainTab=2;
																	startActivity(intent);
																	mDataList.clear();//清空预览数据
																	Constant.info.clear();//清空上传路径；
																	PublishActivity.this.finish();
																} else {
																	Toast.makeText(PublishActivity.this, jsonObject.getString("error_text"), Toast.LENGTH_SHORT).show();
																}
															} catch (JSONException e) {
																e.printStackTrace();
																Toast.makeText(PublishActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
															}
														}
														@Override
														public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
															progressDialog.dismiss();
															Toast.makeText(PublishActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
														}
													});
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											uploadFailed("数据请求失败");
										}
									}
								}, new UploadOptions(null, null, false, new UpProgressHandler(){
								    public void progress(String key, double percent){
								    	if (percent==1.0) {	
										PublishActivity.this.uploadedCount++;
										System.out.println(PublishActivity.this.uploadedCount+"mmmmmmmm");
									}
								    }
								    }
								, null));
							} else {
								uploadFailed("数据请求失败");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							uploadFailed("数据请求失败");
							return;
						}
					} else {
						uploadFailed("请检查当前网络");
						return;
					}
				}
			};
		}.start();
	}

	/**
	 * 上传失败：关掉进度窗口并提示，上传线程和主线程都可调用
	 */
	private void uploadFailed(final String text) {
		// Runs on the UI thread because the dialog and the toast are touched from the upload
		// thread as well.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				Toast.makeText(PublishActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
		 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It shows the leave popup unless isExit is set; otherwise it
		// does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void exit() {
		if (!isExit) {
			showPopupWindowfinsh(go_back);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// The name has no year and is unique only to the millisecond. For 3 March 14:05:09.123 it
		// gives "0303140509123", since SS does not truncate three-digit milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	
	 @SuppressLint("SdCardPath")
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Canceled results are ignored entirely, and super is called only for RESULT_OK.
		 if (resultCode == RESULT_OK) {
			 switch (requestCode) {
			 case PHOTO_REQUEST_TAKEPHOTO:
				 // Reads the EXIF rotation of the camera file and rotates the bitmap upright.
				 // compressHeadPhoto then writes it back over the same file, and that file is what
				 // gets cropped.
				 Bitmap bm = BitmapsUtil.decodeFile(new File("/sdcard/quasato/",imageName), 100);
				 int degree = BitmapsUtil.readPictureDegree(new File("/sdcard/quasato/",imageName).getAbsolutePath());
					// 把图片旋转为正的方向
				 bitmap_head = BitmapsUtil.rotaingImageView(degree,bm);
				// 保存到本地funjust文件夹下
				 compressHeadPhoto(bitmap_head); 
				 startPhotoZoom_two(Uri.fromFile(rotateFile), 200); 
				
                 break;
			 case PHOTO_REQUEST_GALLERY:
				 System.out.println("执行裁剪");
				 // The gallery URI is cropped straight away; the crop output goes to the imageName
				 // file.
				 if (data != null)
	                    startPhotoZoom_two(data.getData(), 200);
				 break;
			 case PHOTO_REQUEST_CUT:
				 System.out.println("执行结果");
				  new BitmapFactory.Options().inJustDecodeBounds = true;
				  Intent intent = new Intent(this, PreviewPhoto.class);
				  // The preview gets the path the crop step wrote to.
				  intent.putExtra("path", "/sdcard/quasato/"+imageName);
				  startActivity(intent);
				 break;
			 }
			 super.onActivityResult(requestCode, resultCode, data);
		 }
   }
	 
	public void startPhotoZoom_two(Uri uri, int size) {
		  // Asks the system crop activity for a 1:1, 600 by 600 PNG. return-data is false and
		  // EXTRA_OUTPUT is set, so the result is read from the imageName file rather than from
		  // the intent.
		  Intent intent = new Intent("com.android.camera.action.CROP");
		  intent.setDataAndType(uri, "image/*");
		  intent.putExtra("crop", "false");
		  intent.putExtra("aspectX", 1);
		  intent.putExtra("aspectY", 1);
		  intent.putExtra("outputX", 600);
		  intent.putExtra("outputY", 600);
		  intent.putExtra("return-data", false);
		  intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File("/sdcard/quasato/",imageName)));
		  intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		  intent.putExtra("noFaceDetection", true);
		  startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	private void compressHeadPhoto(Bitmap bm) {
       	 // The target is the same imageName file the camera wrote, so the upright image replaces
       	 // the original; PNG is lossless, so the 70 quality value has no effect.
       	 rotateFile = new File("/sdcard/quasato/",imageName);
       	 if (!rotateFile.exists()) {
       		 rotateFile.mkdir();
       	 }
       	 try {
       		 bm.compress(Bitmap.CompressFormat.PNG, 70, new FileOutputStream(rotateFile));
       	  } catch (FileNotFoundException e) {
       		 e.printStackTrace();
       	  }
         }
	
	/**
	 * Leave popup: cancel and add only dismiss it. Finish clears the saved caption, Constant.info,
	 * photo and mDataList, then opens the home screen on tab 2 and ends this activity. A touch
	 * released above the top of the re1 row also dismisses it.
	 */
	private void showPopupWindowfinsh(View view) {
	 contenView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.camera_popup_window_finsh, null);
	 text_finsh=(LinearLayout) contenView.findViewById(R.id.camera_popup_window_finsh_finsh);
	 text_add=(LinearLayout) contenView.findViewById(R.id.camera_popup_window_finsh_add);
	 mCancel = (LinearLayout) contenView.findViewById(R.id.camera_popup_window_finsh_c);
	 mCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    popupWindow.dismiss();
				}
			});
	 text_add.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			popupWindow.dismiss();
			}
		  });
	 text_finsh.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			clreaSD();
			Constant.info.clear();
			Constant.photo=0;
			Intent intent=new Intent(PublishActivity.this,HomeMainActivity.class);
   		    Constant.mainTab=2;
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			   mDataList.clear();
			PublishActivity.this.finish();
			popupWindow.dismiss();
		}
	});
	 popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	 popupWindow.setTouchable(true);
	 popupWindow.setFocusable(true);
	 popupWindow.setAnimationStyle(R.style.AnimBottom);
	 popupWindow.setTouchInterceptor(new View.OnTouchListener() {
		 public boolean onTouch(View v, MotionEvent event) {
		 int height = contenView.findViewById(R.id.camera_popup_window_finsh_re1).getTop();
         int y=(int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
		      if (y<height) {
		    	   popupWindow.dismiss();
					}
				}
		return false;
			}
			});
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
	
   /**
    * Stored under "title", the key initView reads back into the caption box.
    */
   private void saveTitle(String title) {
	   SharedPreferencesUtil.saveData(this, "title", title);
	   }
   
   /**
    * Writes an empty title rather than removing the key; initView treats an empty title as no
    * caption.
    */
   private void clreaSD() {
	   SharedPreferencesUtil.saveData(this, "title", "");
   }
   
  
}
