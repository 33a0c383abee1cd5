package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vo.PicturesInfo;
import com.quasato.camera.ActivityCapture;
import com.quasato.camera.PreviewPhoto;
import com.quasato.camera.Search;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The publish chain: pick a photo, tag it, publish it. Native graphics: bitmaps decode and compress as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
	/** Seed user 4 has published nothing yet. */
	private static final String NEWCOMER = "3d9a6c20b4e1f857";

	@Rule
	public StubServer server = new StubServer();

	/** The host's camera: the shutter hands over a JPEG frame. */
	@Implements(Camera.class)
	public static class CameraFrames extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
			jpeg.onPictureTaken(frame.toByteArray(), null);
		}
	}

	/** The host's photo store: MediaStore's image rows. */
	public static class MediaStoreRows extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : rows) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			values.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signed in as the newcomer; the app's statics as in a fresh process. */
	@Before
	public void signIn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "hash", NEWCOMER);
		Constant.photo = 0;
		Constant.info.clear();
		Constant.image_one_path = "123";
		PublishActivity.mDataList.clear();
		PreviewPhoto.initSearch();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A photo file on the device, as the camera or a download leaves it. */
	private static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static void click(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(View row) {
		return ((TextView) row).getText().toString();
	}

	@Test
	@Config(shadows = CameraFrames.class)
	public void aPhotoComesFromTheAlbumOrTheCamera() throws Exception {
		Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
		String[][] store = {{photo("a.png"), "Camera"}, {photo("b.png"), "Camera"}, {photo("c.png"), "Download"}};
		for (String[] row : store) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, row[0]);
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, row[1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		Activity circles = start(HomeOneActivity.class, new Intent());
		circles.findViewById(R.id.home_one_photo_car).performClick();
		popup().findViewById(R.id.ll_photo).performClick();
		Activity album = start(ImageBucketChooseActivity.class, next(circles, ImageBucketChooseActivity.class));
		ListView buckets = (ListView) album.findViewById(R.id.listview);
		assertEquals(2, buckets.getAdapter().getCount());
		View camera = buckets.getAdapter().getView(0, null, buckets);
		assertEquals("Camera 2张", text(camera.findViewById(R.id.title)) + " " + text(camera.findViewById(R.id.count)));
		click(buckets, 1);
		GridView images = (GridView) album.findViewById(R.id.gridview);
		assertEquals(1, images.getAdapter().getCount());
		click(images, 0);
		assertEquals(store[2][0], next(album, PreviewPhoto.class).getStringExtra("path"));

		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
		circles.findViewById(R.id.home_one_photo_car).performClick();
		popup().findViewById(R.id.ll_camera).performClick();
		Activity capture = start(ActivityCapture.class, next(circles, ActivityCapture.class));
		ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) Shadow.extract(capture.findViewById(R.id.cameraPreview))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		capture.findViewById(R.id.bnToggleCamera).performClick();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		capture.findViewById(R.id.bnCapture).performClick();
		File shot = new File(next(capture, PreviewPhoto.class).getStringExtra("path"));
		assertEquals("quasato", shot.getParentFile().getName());
		assertTrue(shot.length() > 0);
		assertTrue(capture.isFinishing());
	}

	/** Opens Search for a tag type from the preview, past its first pull-down. */
	private static Search search(PreviewPhoto preview, int button, String find) {
		preview.findViewById(button).performClick();
		IntentForResult opened = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(find, opened.intent.getStringExtra("find"));
		Search search = start(Search.class, opened.intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return search;
	}

	/** Hands Search's answer back to the preview. */
	private static void answer(PreviewPhoto preview, Search search) {
		shadowOf(preview).receiveResult(new Intent(preview, Search.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	private static ListView list(Search search) {
		return ((PullToRefreshListView) search.findViewById(R.id.camera_serarch_ListView)).getRefreshableView();
	}

	@Test
	public void tagsChosenInSearchShowOnThePhoto() throws Exception {
		PreviewPhoto preview = start(PreviewPhoto.class, new Intent().putExtra("path", photo("t.png")));
		Search brand = search(preview, R.id.preview_photo_brand, "品牌");
		ListView brands = list(brand);
		StubServer.await(() -> brands.getAdapter().getCount() == 3);
		((EditText) brand.findViewById(R.id.camera_edittext)).setText("无印");
		StubServer.await(() -> brands.getAdapter().getCount() == 1);
		click(brands, 0);
		assertTrue(brand.isFinishing());
		answer(preview, brand);
		assertEquals("无印良品", text(preview.findViewById(R.id.tag_three)));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_photo_rel_three).getVisibility());

		Search price = search(preview, R.id.preview_photo_price, "价格");
		((EditText) price.findViewById(R.id.camera_edittext)).setText("299");
		assertEquals("299人民币", text(price.findViewById(R.id.camera_serarch_text)));
		price.findViewById(R.id.camera_serarch_re2).performClick();
		StubServer.await(price::isFinishing);
		assertEquals("4", ((Map<?, ?>) StubServer.state("tags/name=299人民币")).get("type"));
		answer(preview, price);
		assertEquals("299人民币", text(preview.findViewById(R.id.tag_two)));

		Search place = search(preview, R.id.preview_photo_address, "地点");
		ListView places = list(place);
		StubServer.await(() -> places.getAdapter().getCount() > 0);
		assertEquals(1, places.getAdapter().getCount());
		click(places, 0);
		answer(preview, place);
		assertEquals("成都", text(preview.findViewById(R.id.tag_one)));

		preview.findViewById(R.id.preview_photo_ok).performClick();
		next(preview, PublishActivity.class);
		PicturesInfo picture = Constant.info.get(0);
		assertEquals(Arrays.asList("6", StubServer.state("tags/name=299人民币/id"), "2"), picture.getTags());
	}

	/** The first photo, through the preview's OK, opens the publish screen. */
	private static PublishActivity publishWith(String path) {
		PreviewPhoto preview = start(PreviewPhoto.class, new Intent().putExtra("path", path));
		preview.findViewById(R.id.preview_photo_ok).performClick();
		return start(PublishActivity.class, next(preview, PublishActivity.class));
	}

	@Test
	public void aNewcomersTopicIsPublishedWithItsUploadedPhotoAndEarnsACoupon() throws Exception {
		String path = photo("p.png");
		PublishActivity first = publishWith(path);
		((EditText) first.findViewById(R.id.publish_edt)).setText("第一次发帖：新买的帆布包");
		GridView grid = (GridView) first.findViewById(R.id.gridview);
		click(grid, 0);
		popup().findViewById(R.id.camera_tag_new_photo).performClick();
		IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(first).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(first).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		PreviewPhoto second = start(PreviewPhoto.class, next(first, PreviewPhoto.class));
		second.findViewById(R.id.preview_photo_ok).performClick();
		PublishActivity publish = start(PublishActivity.class, next(second, PublishActivity.class));
		grid = (GridView) publish.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		click(grid, 0);
		Activity zoom = start(ImageZoomActivity.class, next(publish, ImageZoomActivity.class));
		zoom.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(zoom.isFinishing());
		assertEquals(1, Constant.info.size());
		publish.onResume();
		assertEquals(1, grid.getAdapter().getCount());

		assertEquals("第一次发帖：新买的帆布包", ((EditText) publish.findViewById(R.id.publish_edt)).getText().toString());
		publish.findViewById(R.id.huati).performClick();
		ListView circles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		StubServer.await(() -> circles.getAdapter() != null && circles.getAdapter().getCount() > 0);
		click(circles, 0);
		assertEquals("穿搭日记", text(publish.findViewById(R.id.huati)));
		publish.findViewById(R.id.publisha_release).performClick();
		StubServer.await(publish::isFinishing);
		assertEquals("", SharedPreferencesUtil.getData(publish, "title", "?"));
		TabActivity home = (TabActivity) start(HomeMainActivity.class, next(publish, HomeMainActivity.class));
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof HomeOneActivity);
		assertTrue(popup().findViewById(R.id.camera_popup_window_five_button).isShown());
		ListView feed = ((PullToRefreshListView) tab.findViewById(R.id.home_two_twoListView)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		StubServer.await(() -> feed.getAdapter().getCount() > 0);
		assertEquals("第一次发帖：新买的帆布包", text(feed.getAdapter().getView(0, null, feed).findViewById(R.id.home_one_fragment_dyanmic_name)));
		Map<?, ?> topic = (Map<?, ?>) StubServer.state("topics/0");
		assertEquals(Arrays.asList("4", "1", "第一次发帖：新买的帆布包"), Arrays.asList(topic.get("user_id"), topic.get("group_id"), topic.get("des")));
		List<?> pictures = (List<?>) topic.get("pictures");
		assertEquals(1, pictures.size());
		String url = (String) ((Map<?, ?>) pictures.get(0)).get("url");
		byte[] uploaded = (byte[]) StubServer.state("uploads/" + url.substring(url.lastIndexOf('/') + 1));
		assertTrue(Arrays.equals(Files.readAllBytes(new File(path).toPath()), uploaded));
		assertEquals("publish", StubServer.state("users/id=4/coupons/0/rule"));
	}

	@Test
	public void publishingNeedsTextPhotoAndCircleAndBackAsksFirst() throws Exception {
		PublishActivity publish = start(PublishActivity.class, new Intent());
		publish.findViewById(R.id.publisha_release).performClick();
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.publish_edt)).setText("草稿");
		publish.findViewById(R.id.publisha_release).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		publish = publishWith(photo("d.png"));
		((EditText) publish.findViewById(R.id.publish_edt)).setText("草稿");
		publish.findViewById(R.id.publisha_release).performClick();
		assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast());

		publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.camera_popup_window_finsh_add).performClick();
		assertFalse(publish.isFinishing());
		publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.camera_popup_window_finsh_finsh).performClick();
		assertTrue(publish.isFinishing());
		next(publish, HomeMainActivity.class);
		assertTrue(Constant.info.isEmpty());
		assertEquals(0, Constant.photo);
	}
}
