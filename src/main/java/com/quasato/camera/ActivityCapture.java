/*
 * Camera screen that shows a full-screen preview where a tap triggers autofocus, a button switches
 * between back and front cameras, another takes a picture and another closes. The camera is opened
 * when the preview surface is created and released when the surface is destroyed, when toggling
 * and when the activity is destroyed. A taken JPEG is rotated upright, cropped to a centred square
 * and saved under the quasato folder of external storage; PreviewPhoto is then started with its
 * path and this screen finishes.
 */
package com.quasato.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照：预览、切换前后摄像头，拍下的方形照片存到/sdcard/quasato后去预览
 */
@SuppressWarnings("deprecation")
public class ActivityCapture extends Activity implements SurfaceHolder.Callback, OnClickListener {
	private SurfaceView preview;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Holds a facing constant but is passed to Camera.open as the camera index.
	 */
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_capture);
		// Registers with the application's activity list so the application can track this screen.
		QuasatoApplication.getInstance().addActivity(this);
		preview = (SurfaceView) findViewById(R.id.cameraPreview);
		holder = preview.getHolder();
		// Camera opening waits for surfaceCreated because a preview needs a ready surface.
		holder.addCallback(this);
		preview.setOnClickListener(this);
		findViewById(R.id.bnToggleCamera).setOnClickListener(this);
		findViewById(R.id.bnCapture).setOnClickListener(this);
		findViewById(R.id.camera_finish).setOnClickListener(this);
	}

	/**
	 * Any failure shows a toast; if Camera.open throws, camera stays null, so the click handlers
	 * skip preview, focus and capture.
	 */
	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
			// Rotating the preview 90 degrees suits a portrait screen; it does not rotate the
			// picture data, which is why savePicture rotates the bitmap itself.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Nulling the field lets surfaceDestroyed and onDestroy both call this without
			// releasing twice, and makes later clicks ignore the camera.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	/**
	 * Nothing restarts on size changes; the preview keeps its starting parameters.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraPreview:
			if (camera != null) {
				// A null callback starts focusing without waiting for the result.
				camera.autoFocus(null);
			}
			break;
		case R.id.bnToggleCamera:
			// With a single camera the toggle does nothing; otherwise the current camera must be
			// released before the other can open.
			if (Camera.getNumberOfCameras() > 1) {
				releaseCamera();
				cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
						: Camera.CameraInfo.CAMERA_FACING_BACK;
				openCamera();
			}
			break;
		case R.id.bnCapture:
			if (camera != null) {
				// Only the JPEG callback is supplied; shutter and raw data are ignored.
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						savePicture(data);
					}
				});
			}
			break;
		case R.id.camera_finish:
			finish();
			break;
		}
	}

	/**
	 * 旋转成竖直方向，截取中间的正方形保存
	 */
	@SuppressLint("SimpleDateFormat")
	private void savePicture(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: a 1600x1200 capture gives side 1200 and offsets (200, 0), keeping the centred
		// 1200x1200 square.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// The back camera needs 90 degrees and the front camera 270 to turn its sensor image
		// upright in portrait.
		matrix.postRotate(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
		// The square is cut first and then rotated by the matrix; filtering smooths the rotation.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side, matrix, true);
		// The name is built from month, day, hour, minute, second and milliseconds, so two
		// captures clash only within the same millisecond.
		File file = new File(Environment.getExternalStorageDirectory() + "/quasato/",
				new SimpleDateFormat("MMddHHmmssSS").format(new Date()) + ".jpg");
		// Creates the quasato folder if missing; the result is not checked, and a failure surfaces
		// as an IOException below.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 trades file size against detail.
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, PreviewPhoto.class);
		intent.putExtra("path", file.getPath());
		startActivity(intent);
		// Finishing after launching the preview means going back skips this capture screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the camera device is freed even if the surface
		// callback did not run.
		releaseCamera();
		super.onDestroy();
	}
}
