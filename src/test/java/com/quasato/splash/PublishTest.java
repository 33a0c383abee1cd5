/*
 * Drives the photo-publishing chain under Robolectric: photos come from an album or the camera
 * into PreviewPhoto, Search adds tags, and PublishActivity submits the topic to StubServer.
 * Robolectric only records startActivity, so each step takes the intent from nextStarted and
 * starts the next screen by hand, and results go back through receiveResult. The screens pass
 * photos through statics: Constant.info, Constant.photo and PublishActivity.mDataList outlive an
 * activity and a test, so signIn resets them before every test. Each test then checks the screens
 * and what StubServer.state holds.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.vo.PicturesInfo;
import com.quasato.camera.ActivityCapture;
import com.quasato.camera.PreviewPhoto;
import com.quasato.camera.Search;
import com.quasato.refresh.load.ILoadingLayout;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The publish chain: pick a photo, tag it, publish it. Native graphics: bitmaps decode and compress as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
	/** Seed user 4 has published nothing yet. */
	private static final String NEWCOMER = "3d9a6c20b4e1f857";

	/**
	 * JUnit applies this rule around each test. The tests read and change the server through
	 * static calls: StubServer.state reads a path into its data, StubServer.down makes a path
	 * fail, and StubServer.await polls a condition.
	 */
	@Rule
	public StubServer server = new StubServer();

	/** The host's camera: the shutter hands over a JPEG frame. */
	@Implements(Camera.class)
	public static class CameraFrames extends ShadowCamera {
		/**
		 * Skips the shutter and raw callbacks and calls the JPEG callback at once, in the same
		 * call. A click on the capture button therefore reaches the app's picture handling before
		 * click returns.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// The pixels are left at zero. Under NATIVE graphics mode, compress still writes real
			// JPEG bytes, and the capture test needs those bytes so that the saved file's length
			// is greater than zero.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
			// Passes null as the Camera, so the app's callback can use only the byte array.
			jpeg.onPictureTaken(frame.toByteArray(), null);
		}
	}

	/** The host's photo store: MediaStore's image rows. */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * Rows live in this provider instance only. insert appends to them, and query returns all
		 * of them.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The uri, selection, arguments and sort order are ignored. Each stored row is
			// projected onto the requested columns, and a column missing from the row's
			// ContentValues comes out as null.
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
			// The _ID is the row's 1-based position: the third insert gets 3, and the returned uri
			// ends in "/3".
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
			// Delete and update change nothing and report zero rows.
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
		setBluetoothAddress();
		Ui.signIn(NEWCOMER);
		// These statics survive from one test to the next in the same JVM, so each is put back to
		// its starting value before every test.
		Constant.photo = 0;
		Constant.info.clear();
		Constant.image_one_path = "123";
		PublishActivity.mDataList.clear();
		// Resets PreviewPhoto's static search state through its own method, so tags from an
		// earlier test do not carry over.
		PreviewPhoto.initSearch();
	}

	/** A photo file on the device, as the camera or a download leaves it, in a colour of its own. */
	private static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			// The colour is the name's hash with the alpha byte forced to 0xff, so the image is
			// opaque. Different names normally give different pixels and so different file bytes,
			// which lets assertUploaded tell "x.png" from "y.png".
			bitmap.eraseColor(name.hashCode() | 0xff000000);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static void clickItem(AbsListView list, int position) {
		// The row view comes from Ui.row, and the position is passed as the item id as well.
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	@Config(shadows = CameraFrames.class)
	public void aPhotoComesFromTheAlbumOrTheCamera() throws Exception {
		// Registers MediaStoreRows under MediaStore's authority, so the app's queries on the
		// external images uri reach it. This must come before the inserts below.
		Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
		// Three photos in two buckets: two under "Camera" and one under "Download". The album
		// screen is expected to group them into two buckets, with a count of 2 on the first.
		String[][] store = {{photo("a.png"), "Camera"}, {photo("b.png"), "Camera"}, {photo("c.png"), "Download"}};
		for (String[] row : store) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, row[0]);
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, row[1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		Activity circles = start(HomeOneActivity.class, new Intent());
		click(circles, R.id.home_one_photo_car);
		latestPopupView(R.id.ll_photo).performClick();
		Activity album = start(ImageBucketChooseActivity.class, nextStarted(ImageBucketChooseActivity.class));
		ListView buckets = (ListView) album.findViewById(R.id.listview);
		assertEquals(2, buckets.getAdapter().getCount());
		View camera = row(buckets, 0);
		assertEquals("Camera 2张", text(camera, R.id.title) + " " + text(camera, R.id.count));
		// Position 1 is the "Download" bucket, because row 0 was shown to be "Camera". Its grid
		// must therefore hold just c.png, and clicking it passes that file's path to PreviewPhoto.
		clickItem(buckets, 1);
		GridView images = (GridView) album.findViewById(R.id.gridview);
		assertEquals(1, images.getAdapter().getCount());
		clickItem(images, 0);
		assertEquals(store[2][0], nextStarted(PreviewPhoto.class).getStringExtra("path"));

		// The same CameraInfo is registered for both the back and front ids, so ShadowCamera knows
		// two cameras and the toggle has something to switch to.
		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
		click(circles, R.id.home_one_photo_car);
		latestPopupView(R.id.ll_camera).performClick();
		Activity capture = start(ActivityCapture.class, nextStarted(ActivityCapture.class));
		ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) Shadow.extract(capture.findViewById(R.id.cameraPreview))).getFakeSurfaceHolder();
		// The fake holder never creates a surface by itself, so surfaceCreated is fired on every
		// registered callback. The back camera is expected to open from there.
		for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		click(capture, R.id.bnToggleCamera);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		click(capture, R.id.bnCapture);
		// The capture click goes through CameraFrames.takePicture above. The app writes the frame
		// to a file inside a folder named "quasato" and opens PreviewPhoto with that path.
		File shot = new File(nextStarted(PreviewPhoto.class).getStringExtra("path"));
		assertEquals("quasato", shot.getParentFile().getName());
		assertTrue(shot.length() > 0);
		assertTrue(capture.isFinishing());
	}

	/** Opens Search for a tag type from the preview, past its first pull-down. */
	private static Search search(PreviewPhoto preview, int button, String find) {
		// The tag button must start Search for a result, with the "find" extra naming the tag
		// type. idle(300) runs the main looper until the load that Search starts on opening is
		// under way, so callers can then await the list.
		click(preview, button);
		IntentForResult opened = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(find, opened.intent.getStringExtra("find"));
		Search search = start(Search.class, opened.intent);
		idle(300);
		return search;
	}

	/** Hands Search's answer back to the preview. */
	private static void answer(PreviewPhoto preview, Search search) {
		// Robolectric matches this request intent against the intent that was started for a
		// result, to find its request code. The preview's onActivityResult then gets Search's
		// result code and data.
		shadowOf(preview).receiveResult(new Intent(preview, Search.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	private static ListView list(Search search) {
		// Ui.refreshableList returns the ListView inside the pull-to-refresh view.
		return refreshableList(search.findViewById(R.id.camera_serarch_ListView));
	}

	@Test
	public void tagsChosenInSearchShowOnThePhoto() throws Exception {
		PreviewPhoto preview = start(PreviewPhoto.class, new Intent().putExtra("path", photo("t.png")));
		Search brand = search(preview, R.id.preview_photo_brand, "品牌");
		ListView brands = list(brand);
		// Without any input, the brand search lists three entries. Typing narrows them to one,
		// whose name the preview then shows in tag slot three.
		StubServer.await(() -> brands.getAdapter().getCount() == 3);
		type(brand, R.id.camera_edittext, "无印");
		StubServer.await(() -> brands.getAdapter().getCount() == 1);
		clickItem(brands, 0);
		// Choosing a row sets Search's result and finishes it; answer then delivers that result by
		// hand.
		assertTrue(brand.isFinishing());
		answer(preview, brand);
		assertEquals("无印良品", text(preview, R.id.tag_three));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_photo_rel_three).getVisibility());

		Search price = search(preview, R.id.preview_photo_price, "价格");
		type(price, R.id.camera_edittext, "299");
		// The search field echoes the typed price with a currency suffix. Clicking
		// camera_serarch_re2 then creates that tag on the server, with type "4", before Search
		// finishes, so the test awaits the finish.
		assertEquals("299人民币", text(price, R.id.camera_serarch_text));
		click(price, R.id.camera_serarch_re2);
		StubServer.await(price::isFinishing);
		assertEquals("4", ((Map<?, ?>) StubServer.state("tags/name=299人民币")).get("type"));
		answer(preview, price);
		assertEquals("299人民币", text(preview, R.id.tag_two));

		Search place = search(preview, R.id.preview_photo_address, "地点");
		ListView places = list(place);
		// The place list is awaited until it is non-empty and then must hold exactly one entry,
		// whose name fills tag slot one.
		StubServer.await(() -> places.getAdapter().getCount() > 0);
		assertEquals(1, places.getAdapter().getCount());
		clickItem(places, 0);
		answer(preview, place);
		assertEquals("成都", text(preview, R.id.tag_one));

		click(preview, R.id.preview_photo_ok);
		nextStarted(PublishActivity.class);
		PicturesInfo picture = Constant.info.get(0);
		// The tags follow slot order one, two, three: place, price, brand. The middle entry is the
		// id the server gave the price tag created above, so it is read back from the server.
		assertEquals(Arrays.asList("6", StubServer.state("tags/name=299人民币/id"), "2"), picture.getTags());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchRefreshesAndRetypesFromTheFirstPageAndEndsAFailedPull() throws Exception {
		// Adds 25 brand-type tags, with ids 101 to 125 and names 包1 to 包25. Together with the
		// three brands listed by default, that makes 28: a first page of 20 and a second page of
		// 8.
		for (int i = 1; i <= 25; i++) {
			Map<String, Object> tag = new HashMap<String, Object>();
			tag.put("id", String.valueOf(100 + i));
			tag.put("name", "包" + i);
			tag.put("type", "2");
			((List<Object>) StubServer.state("tags")).add(tag);
		}
		Search search = start(Search.class, new Intent().putExtra("find", "品牌"));
		final PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.camera_serarch_ListView);
		final ListView tags = pull.getRefreshableView();
		idle(300);
		StubServer.await(() -> tags.getAdapter().getCount() == 20);
		pullUp(pull);
		StubServer.await(() -> tags.getAdapter().getCount() == 28);
		pullDown(pull);
		// No await here: once pullDown returns, the list must hold only the first page again, not
		// the 28 rows plus another 20.
		assertEquals(20, tags.getAdapter().getCount());

		pullUp(pull);
		StubServer.await(() -> tags.getAdapter().getCount() == 28);
		type(search, R.id.camera_edittext, "包");
		// Both checks matter. A count of 20 with 包1 on top shows that the new text restarted
		// paging at page one, rather than adding matches to the 28 rows already shown.
		StubServer.await(() -> tags.getAdapter().getCount() == 20 && "包1".equals(text(row(tags, 0), R.id.dialog_item_text)));

		// no tag found, then some: the list pages again, and an empty page ends it
		type(search, R.id.camera_edittext, "没有这个牌子");
		StubServer.await(() -> tags.getAdapter().getCount() == 0);
		type(search, R.id.camera_edittext, "包");
		StubServer.await(() -> tags.getAdapter().getCount() == 20);
		idle(500);
		pullUp(pull);
		// Paging on the refilled list: the 25 matches are 20 rows plus a second page of 5. The
		// next pull gets an empty page, which must set the footer to NO_MORE_DATA.
		StubServer.await(() -> tags.getAdapter().getCount() == 25);
		pullUp(pull);
		StubServer.await(() -> footer(pull) == ILoadingLayout.State.NO_MORE_DATA);

		// With tag/search failing, a pull-down must still end with the failure toast.
		StubServer.down("tag/search");
		pullDown(pull);
		assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
	}

	/** The first photo, through the preview's OK, opens the publish screen. */
	private static PublishActivity publishWith(String path) {
		// OK on the preview adds this photo to Constant.info and starts PublishActivity. Each call
		// adds one more photo, so two calls leave two (see eachPhotoOfATopicKeepsItsOwnUpload).
		PreviewPhoto preview = start(PreviewPhoto.class, new Intent().putExtra("path", path));
		click(preview, R.id.preview_photo_ok);
		return start(PublishActivity.class, nextStarted(PublishActivity.class));
	}

	/** Chooses the first circle in the publish screen's circle dialog. */
	private static void chooseFirstCircle(PublishActivity publish) throws Exception {
		click(publish, R.id.huati);
		ListView circles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// The circle dialog fills its list from the server after it opens. Its adapter can still
		// be null when the dialog appears, hence both checks.
		StubServer.await(() -> circles.getAdapter() != null && circles.getAdapter().getCount() > 0);
		clickItem(circles, 0);
	}

	/** The picture's url names the stand-in's upload of that file's bytes. */
	private static void assertUploaded(String path, Object picture) throws Exception {
		// The last path segment of the url is the key under "uploads/". The bytes stored there
		// must equal the file on disk, so the app uploads the file as it is. The url serves as the
		// failure message.
		String url = (String) ((Map<?, ?>) picture).get("url");
		byte[] uploaded = (byte[]) StubServer.state("uploads/" + url.substring(url.lastIndexOf('/') + 1));
		assertTrue(url, Arrays.equals(Files.readAllBytes(new File(path).toPath()), uploaded));
	}

	@Test
	public void aNewcomersTopicIsPublishedWithItsUploadedPhotoAndEarnsACoupon() throws Exception {
		String path = photo("p.png");
		PublishActivity first = publishWith(path);
		type(first, R.id.publish_edt, "第一次发帖：新买的帆布包");
		GridView grid = (GridView) first.findViewById(R.id.gridview);
		// Tapping grid item 0 opens a popup. Its new-photo option starts an ACTION_PICK for a
		// result, then a crop for a result, and the cropped photo opens a second PreviewPhoto.
		clickItem(grid, 0);
		latestPopupView(R.id.camera_tag_new_photo).performClick();
		IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(first).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(first).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		PreviewPhoto second = start(PreviewPhoto.class, nextStarted(PreviewPhoto.class));
		click(second, R.id.preview_photo_ok);
		PublishActivity publish = start(PublishActivity.class, nextStarted(PublishActivity.class));
		grid = (GridView) publish.findViewById(R.id.gridview);
		// The grid count follows Constant.info here: 2 with both photos, and 1 after the zoom
		// screen deletes one.
		assertEquals(2, grid.getAdapter().getCount());
		clickItem(grid, 0);
		Activity zoom = start(ImageZoomActivity.class, nextStarted(ImageZoomActivity.class));
		click(zoom, R.id.photo_bt_del);
		assertTrue(zoom.isFinishing());
		assertEquals(1, Constant.info.size());
		// Finishing the zoom screen does not resume this activity under Robolectric, so onResume
		// is called directly; that is when the grid reloads from Constant.info.
		publish.onResume();
		assertEquals(1, grid.getAdapter().getCount());

		// The text typed in the first PublishActivity must reappear in this second instance.
		assertEquals("第一次发帖：新买的帆布包", ((EditText) publish.findViewById(R.id.publish_edt)).getText().toString());
		chooseFirstCircle(publish);
		assertEquals("穿搭日记", text(publish, R.id.huati));
		click(publish, R.id.publisha_release);
		StubServer.await(publish::isFinishing);
		// The default "?" tells a missing key apart from the key set to "" after publishing.
		assertEquals("", SharedPreferencesUtil.getData(publish, "title", "?"));
		TabActivity home = start(HomeMainActivity.class, nextStarted(HomeMainActivity.class));
		Activity tab = currentTab(home);
		assertTrue(tab instanceof HomeOneActivity);
		// After a publish, HomeMainActivity opens on HomeOneActivity with the
		// camera_popup_window_five_button popup shown. The feed's first row is the new topic.
		assertTrue(latestPopupView(R.id.camera_popup_window_five_button).isShown());
		ListView feed = refreshableList(tab.findViewById(R.id.home_two_twoListView));
		idle(400);
		StubServer.await(() -> feed.getAdapter().getCount() > 0);
		assertEquals("第一次发帖：新买的帆布包", text(row(feed, 0), R.id.home_one_fragment_dyanmic_name));
		Map<?, ?> topic = (Map<?, ?>) StubServer.state("topics/0");
		// The user id "4" is NEWCOMER's seed id, per its field comment. The group id "1" is the
		// first circle, chosen above.
		assertEquals(Arrays.asList("4", "1", "第一次发帖：新买的帆布包"), Arrays.asList(topic.get("user_id"), topic.get("group_id"), topic.get("des")));
		List<?> pictures = (List<?>) topic.get("pictures");
		assertEquals(1, pictures.size());
		assertUploaded(path, pictures.get(0));
		// A newcomer's first topic must give that user a coupon whose rule is "publish".
		assertEquals("publish", StubServer.state("users/id=4/coupons/0/rule"));
	}

	@Test
	public void eachPhotoOfATopicKeepsItsOwnUpload() throws Exception {
		String[] paths = { photo("x.png"), photo("y.png") };
		// The photos pile up in Constant.info across the two calls, so the second PublishActivity
		// publishes both, in the order they were added.
		publishWith(paths[0]);
		PublishActivity publish = publishWith(paths[1]);
		assertEquals(2, Constant.info.size());
		type(publish, R.id.publish_edt, "两张图");
		chooseFirstCircle(publish);
		click(publish, R.id.publisha_release);
		StubServer.await(publish::isFinishing);
		idle(500);
		assertEquals("两张图", StubServer.state("topics/0/des"));
		// The new topic is stored at index 0, ahead of the seeded topic now at index 1. Its
		// pictures keep the order of the photos.
		assertEquals("今天的通勤搭配：白T加牛仔外套", StubServer.state("topics/1/des"));
		List<?> pictures = (List<?>) StubServer.state("topics/0/pictures");
		for (int i = 0; i < 2; i++) assertUploaded(paths[i], pictures.get(i));
	}

	/** Publishes a topic of one photo while the stand-in fails at one step: the progress dialog closes on the publish screen. */
	/** The toast that the failed publish shows. */
	private String publishFails(Runnable fault) throws Exception {
		// publishFails runs several times within one test, so signIn is called again to clear the
		// photo statics; otherwise each run would add its photo to the last. Resetting the toasts
		// makes the returned toast this run's own.
		signIn();
		ShadowToast.reset();
		final PublishActivity publish = publishWith(photo("f.png"));
		type(publish, R.id.publish_edt, "发不出去");
		chooseFirstCircle(publish);
		// The fault is applied only after the circle has loaded, so that it hits the release and
		// not the setup.
		fault.run();
		click(publish, R.id.publisha_release);
		// The dialog lives inside the activity's progressDialog field. The run is over when that
		// dialog has been hidden, and the screen must still be open.
		StubServer.await(() -> !publish.progressDialog.progressDialog.isShowing());
		assertFalse(publish.isFinishing());
		((List<?>) StubServer.state("down")).clear();
		// Emptying "down" makes every path answer again before the next run.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aFailedStepOfPublishingClosesItsProgressDialog() throws Exception {
		assertEquals("数据请求失败", publishFails(() -> StubServer.down("token/qiniu")));
		assertEquals("数据请求失败", publishFails(() -> StubServer.down("")));
		assertEquals("数据请求失败", publishFails(() -> StubServer.down("topic/ajax_new")));
		// the circle is gone when the topic is sent: a reply of code 500
		assertEquals("请选择圈子", publishFails(() -> ((List<?>) StubServer.state("circles")).remove(0)));
		// Checked after the failed runs above, so a run that showed its toast but still stored a
		// topic would change this count.
		assertEquals(6, ((List<?>) StubServer.state("topics")).size());
		// With no active network, the release must stop at the network-check toast.
		assertEquals("请检查当前网络", publishFails(() -> shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null)));
	}

	@Test
	public void publishingNeedsTextPhotoAndCircleAndBackAsksFirst() throws Exception {
		// Starts with an empty intent, and Constant.info is empty after signIn. The checks come in
		// a fixed order: first text, then a photo, then a circle, each with its own toast.
		PublishActivity publish = start(PublishActivity.class, new Intent());
		click(publish, R.id.publisha_release);
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.publish_edt, "草稿");
		click(publish, R.id.publisha_release);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		publish = publishWith(photo("d.png"));
		type(publish, R.id.publish_edt, "草稿");
		click(publish, R.id.publisha_release);
		assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast());

		// Back is sent straight to onKeyDown and opens a popup. finsh_add keeps the screen open;
		// finsh_finsh finishes it, starts HomeMainActivity and clears the photo statics.
		publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestPopupView(R.id.camera_popup_window_finsh_add).performClick();
		assertFalse(publish.isFinishing());
		publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestPopupView(R.id.camera_popup_window_finsh_finsh).performClick();
		assertTrue(publish.isFinishing());
		nextStarted(HomeMainActivity.class);
		assertTrue(Constant.info.isEmpty());
		assertEquals(0, Constant.photo);
	}
}
