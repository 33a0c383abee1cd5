/*
 * Edits the user profile. onCreate first fills the fields from SharedPreferences, then loadData
 * fetches the server copy, caches it with saveUser and overwrites the fields. Sex and job come
 * from optionDialog with fixed arrays, birthday from a DatePickerDialog, and city from province
 * and city wheels built on WheelActivity's data. A new avatar from the camera or gallery is
 * decoded at reduced size, shown, re-encoded as JPEG and uploaded to Qiniu on a background thread;
 * the returned key goes in logoKey. submit posts every field, and logoKey when set, and a "200"
 * reply is cached before closing. The server's "mode" field is the job.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.quasato.manager.LoadImage;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;
import com.quasato.wheel.widget.OnWheelChangedListener;
import com.quasato.wheel.widget.WheelView;
import com.quasato.wheel.widget.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、性别、生日、城市、职业、签名
 */
public class PersonDataActivity extends WheelActivity implements OnClickListener, OnWheelChangedListener {
	/**
	 * The two request codes tell onActivityResult whether the image came from the camera file or a
	 * gallery URI.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final String[] SEXES = { "男", "女" };
	/**
	 * optionDialog has five option slots, so an options array may hold at most five entries; both
	 * arrays here fit.
	 */
	private static final String[] JOBS = { "学生", "上班族", "自由职业", "设计师", "其他" };
	private ImageView photo;
	private EditText nickname, signname;
	private TextView sex, birthday, city, job;
	private String hash;
	/**
	 * Stays null until an upload completes. submit sends "logo" only when it is set, so without a
	 * new upload no logo key is posted.
	 */
	private String logoKey;
	/**
	 * Kept in a field because the camera writes to this file and onActivityResult builds its URI
	 * from it.
	 */
	private File cameraFile;
	private PopupWindow popupWindow;
	private View contenView;
	private ProgressDialogUtils uploading = new ProgressDialogUtils();
	private WheelView mViewProvince;
	private WheelView mViewCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_data);
		QuasatoApplication.getInstance().addActivity(this);
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		photo = (ImageView) findViewById(R.id.per_pic);
		nickname = (EditText) findViewById(R.id.per_nick);
		sex = (TextView) findViewById(R.id.tv_content1);
		birthday = (TextView) findViewById(R.id.per_birth);
		city = (TextView) findViewById(R.id.per_city);
		job = (TextView) findViewById(R.id.tv_content2);
		signname = (EditText) findViewById(R.id.per_sign);
		findViewById(R.id.per_goback).setOnClickListener(this);
		findViewById(R.id.store_content).setOnClickListener(this);
		photo.setOnClickListener(this);
		sex.setOnClickListener(this);
		birthday.setOnClickListener(this);
		city.setOnClickListener(this);
		job.setOnClickListener(this);
		// Cached values are shown at once, so the screen is filled while loadData's request is
		// pending.
		LoadImage.loadImage(SharedPreferencesUtil.getData(this, "logo", ""), photo);
		nickname.setText(SharedPreferencesUtil.getData(this, "username", ""));
		sex.setText(SharedPreferencesUtil.getData(this, "sex", ""));
		birthday.setText(SharedPreferencesUtil.getData(this, "birthday", ""));
		city.setText(SharedPreferencesUtil.getData(this, "city", ""));
		job.setText(SharedPreferencesUtil.getData(this, "job", ""));
		signname.setText(SharedPreferencesUtil.getData(this, "brief", ""));
		loadData();
	}

	/**
	 * 读取服务器上的资料
	 */
	private void loadData() {
		if (NetUtil.isNetworkConnected(this)) {
			// An empty form; only the hash in the query identifies the user.
			HttpUrl.post(Constant.URL_RPData + "?hash=" + hash, new HashMap<String, String>(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								JSONObject json = new JSONObject(new String(responseBody));
								if (json.getString("code").equals("200")) {
									JSONObject result = json.getJSONObject("result");
									// Cached before the views are filled. If a later key is
									// missing, the exception skips the view updates but the
									// earlier cache writes remain.
									saveUser(result);
									LoadImage.loadImage(result.getString("logo"), photo);
									nickname.setText(result.getString("username"));
									sex.setText(result.getString("sex"));
									birthday.setText(result.getString("birthday"));
									city.setText(result.getString("city"));
									job.setText(result.getString("mode"));
									signname.setText(result.getString("brief"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Toast.makeText(PersonDataActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 资料写回本地，“我的”页面从这里显示
	 */
	private void saveUser(JSONObject result) throws JSONException {
		SharedPreferencesUtil.saveData(this, "logo", result.getString("logo"));
		SharedPreferencesUtil.saveData(this, "username", result.getString("username"));
		SharedPreferencesUtil.saveData(this, "sex", result.getString("sex"));
		SharedPreferencesUtil.saveData(this, "birthday", result.getString("birthday"));
		SharedPreferencesUtil.saveData(this, "city", result.getString("city"));
		SharedPreferencesUtil.saveData(this, "job", result.getString("mode"));
		SharedPreferencesUtil.saveData(this, "brief", result.getString("brief"));
	}

	/**
	 * 保存资料
	 */
	private void submit() {
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// Sex, birthday, city and job are sent exactly as displayed, so an unset field goes as
			// an empty string.
			map.put("username", nickname.getText().toString().trim());
			map.put("sex", sex.getText().toString());
			map.put("birthday", birthday.getText().toString());
			map.put("city", city.getText().toString());
			map.put("mode", job.getText().toString());
			map.put("brief", signname.getText().toString().trim());
			map.put("version", QuasatoApplication.getVersion(this));
			if (logoKey != null) {
				map.put("logo", logoKey);
			}
			HttpUrl.post(Constant.URL_SubmitData + "?hash=" + hash, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json.getString("code").equals("200")) {
							// The reply's result object is cached with the same keys saveUser
							// expects before the activity closes.
							saveUser(json.getJSONObject("result"));
							Toast.makeText(PersonDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PersonDataActivity.this, json.getString("error_text"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(PersonDataActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.per_goback:
			finish();
			break;
		case R.id.store_content:
			submit();
			break;
		case R.id.per_pic:
			headPopupWindow(v);
			break;
		case R.id.tv_content1:
			optionDialog(SEXES, sex);
			break;
		case R.id.tv_content2:
			optionDialog(JOBS, job);
			break;
		case R.id.per_birth:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, hence the +1. Year 2000, month 0, day 5
					// becomes "2000-01-05".
					birthday.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR) - 20, 0, 1).show();
			break;
		case R.id.per_city:
			showCityDialog();
			break;
		}
	}

	/**
	 * 选项对话框（性别、职业）
	 */
	private void optionDialog(final String[] options, final TextView target) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.sex_dialog);
		// The first two text slots are always in the layout. Slots three to five sit in rows that
		// are made visible only when needed. SEXES (2 entries) shows no extra rows; JOBS (5
		// entries) shows all three.
		int[] texts = { R.id.tv_con, R.id.tv_con2, R.id.tv_content3, R.id.tv_content4, R.id.tv_content5 };
		int[] rows = { R.id.ll_content3, R.id.ll_content4, R.id.ll_content5 };
		for (int i = 0; i < options.length; i++) {
			if (i >= 2) {
				// Option i (i ≥ 2) lives in row i−2, so the third option maps to ll_content3.
				window.findViewById(rows[i - 2]).setVisibility(View.VISIBLE);
			}
			final TextView option = (TextView) window.findViewById(texts[i]);
			option.setText(options[i]);
			option.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the tapped option's text into the target field and closes the dialog.
					target.setText(option.getText());
					dialog.cancel();
				}
			});
		}
	}

	private void showCityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.show_city_dialog);
		mViewProvince = (WheelView) window.findViewById(R.id.id_province);
		mViewCity = (WheelView) window.findViewById(R.id.id_city);
		// Both wheels report to onChanged, which tells them apart by reference.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		window.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCurrentCityName is kept current by updateCities and onChanged, so confirm
				// writes the city last shown.
				city.setText(mCurrentCityName);
				dialog.cancel();
			}
		});
		// Must run before the province adapter reads mProvinceDatas and before updateCities reads
		// mCitisDatasMap.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			// newValue indexes the city array of the province currently selected.
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[newValue];
		}
	}

	private void updateCities() {
		// Reads the province wheel's position, swaps in that province's cities and resets to the
		// first city. Changing province from index 0 to 3 therefore shows province 3's cities with
		// city 0 selected.
		mCurrentProviceName = mProvinceDatas[mViewProvince.getCurrentItem()];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		mCurrentCityName = cities[0];
	}

	/**
	 * 头像：拍照或相册
	 */
	@SuppressLint("SdCardPath")
	private void headPopupWindow(View view) {
		contenView = LayoutInflater.from(this).inflate(R.layout.headimage_popup, null);
		contenView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		contenView.findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is the current time in milliseconds plus ".jpg" under external storage
				// /quasato/. mkdirs creates the folder so the camera can write there.
				cameraFile = new File(Environment.getExternalStorageDirectory() + "/quasato/",
						System.currentTimeMillis() + ".jpg");
				cameraFile.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				popupWindow.dismiss();
			}
		});
		contenView.findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						PHOTO_REQUEST_GALLERY);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the photo and logoKey unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Camera results are read from the file passed as EXTRA_OUTPUT; gallery results from
			// the URI in the returned intent.
			Uri uri = requestCode == PHOTO_REQUEST_TAKEPHOTO ? Uri.fromFile(cameraFile) : data.getData();
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height. A 4000×3000 photo
			// becomes 1000×750.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Covers both an exception while reading and a stream that could not be decoded.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		photo.setImageBitmap(bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The uploaded bytes are this reduced bitmap re-encoded at JPEG quality 90, not the
		// original file.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		upload(out.toByteArray());
	}

	/**
	 * 头像上传到七牛，保存时提交返回的key；上传完之前不能保存
	 */
	private void upload(final byte[] data) {
		// Shows the progress dialog. It is dismissed in the upload callback, or in the catch block
		// if fetching the token fails.
		uploading.submitData(this);
		new Thread() {
			public void run() {
				try {
					// The token request runs here on the background thread, and its reply must
					// hold result.token.
					JSONObject json = new JSONObject(HttpUrl.getUrl(Constant.URL_QiNiu + "?hash=" + hash));
					String token = json.getJSONObject("result").getString("token");
					// A null key leaves naming to the upload service. The key it assigns is read
					// from the response in complete.
					new UploadManager().put(data, null, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							uploading.dismiss();
							try {
								// Any exception while reading the key, including a null response,
								// shows the failure toast and leaves logoKey unchanged.
								logoKey = response.getString("key");
							} catch (Exception e) {
								Toast.makeText(PersonDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, null);
				} catch (JSONException e) {
					e.printStackTrace();
					uploading.dismiss();
				}
			}
		}.start();
	}
}
