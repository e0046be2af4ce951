/*
 * Runs a full-screen screen that takes one picture and returns the outcome to the activity that
 * started it. onCreate reads the target file path and picture type from the intent extras and sets
 * the prompt. onResume opens the camera and stacks a preview and an overlay in the container, and
 * onPause releases the camera and removes the preview. The listener and callback classes in this
 * package work directly on the package-private fields here, such as camera, takeButton, filePath
 * and pictureTaken. Each lifecycle method reports to ActivityInfo around its work.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.beldavia.app.sjkh.common.AppLogger;
import com.beldavia.app.sjkh.util.ResourceHelper;

/**
 * 拍照activity
 */
@Instrumented
public class CameraActivity extends Activity {

	private static String TAG = "CameraMainActivity";
	private static String FILE_FULL_NAME_KEY = "fileFullName";
	private static String PICTURE_NO_KEY = "pictureNo";

	Button takeButton;
	Button cancelButton;
	Camera camera;
	CameraPreview preview;
	FrameOverlayView overlay;
	FrameLayout container;
	TextView messageView;
	String filePath;
	private int screenWidth;
	private int screenHeight;
	private String pictureType = "0";
	/**
	 * Set by a picture callback once the file is written; finish() reads it to pick the result
	 * code.
	 */
	boolean pictureTaken = false;
	boolean previewing = false;

	/**
	 * Built with this activity so it can write to filePath and finish the activity once the
	 * picture is saved.
	 */
	Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);

	/**
	 * 打开相机
	 *
	 * @return 返回相机打开状态
	 */
	private boolean openCamera() {
		try {
			// Camera.open() throws RuntimeException when the camera is in use or access is
			// refused; the catch turns that into a toast and a false result.
			camera = Camera.open();
			camera.setDisplayOrientation(0);
		} catch (RuntimeException error) {
			error.getCause();
			error.printStackTrace();
			Toast.makeText(this, "无法打开摄像头，请确认权限或相机是否被其他程序占用", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		// Camera.open() returns null when the device has no back-facing camera, which also yields
		// false.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Preview and picture are both fixed at 640x480, with JPEG quality at its highest,
			// 100.
			parameters.setPreviewSize(640, 480);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.set("jpeg-quality", 100);
			parameters.setPictureSize(640, 480);
			camera.setParameters(parameters);
			return true;
		}
		return false;
	}
	/**
	 * Opens the camera for a preview surface that has just been made and starts the preview.
	 */
	void initCamera() {
		if (camera == null && openCamera()) {
			camera.startPreview();
			previewing = true;
		}
	}

	@Override
	public void finish(){
		ActivityInfo.finishActivity(this.getClass().getName());
		// Only a picture callback that saved the picture sets pictureTaken. Every other way
		// out, such as the back key, reports RESULT_CANCELED to the caller.
		if (!this.pictureTaken){
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		AppLogger.init(this);
		AppLogger.log("CameraActivity写日志");
		setContentView(ResourceHelper.getLayoutId("R.layout.camera"));
		container = (FrameLayout) findViewById(ResourceHelper.getViewId("R.id.parent"));
		Bundle extras = getIntent().getExtras();
		filePath = extras.getString(FILE_FULL_NAME_KEY);
		pictureType = extras.getString(PICTURE_NO_KEY);

		takeButton = (Button) findViewById(ResourceHelper.getViewId("R.id.take"));
		cancelButton = (Button) findViewById(ResourceHelper.getViewId("R.id.cancel"));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		messageView = (TextView) findViewById(ResourceHelper.getViewId("R.id.cameraMsg"));
		String message = "请将方框对准拍摄";
		// equalsIgnoreCase is false for null, so a missing type keeps the generic prompt, as does
		// any code other than 0 to 4 and 99.
		if ("0".equalsIgnoreCase(pictureType)) {
			message = "请将方框对准身份证正面拍摄";
		} else if ("1".equalsIgnoreCase(pictureType)) {
			message = "请将方框对准身份证反面拍摄";
		} else if ("2".equalsIgnoreCase(pictureType)) {
			message = "请将方框对准脸部拍摄大头照";
		} else if ("3".equalsIgnoreCase(pictureType)||"99".equalsIgnoreCase(pictureType)) {
			message = "请将方框对准手写签名拍摄";
		} else if ("4".equalsIgnoreCase(pictureType)) {
			message = "请将方框对准银行卡拍摄";
		}
		messageView.setText(message);
		takeButton.setOnClickListener(new TakeClickListener(this));
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
		if (camera != null) {
			preview.setCamera(null);
			camera.release();
			// Nulling camera after release lets initCamera open a new one.
			camera = null;
		}
		// The count check relies on onResume having added both the preview and the overlay.
		if (container.getChildCount() >= 2) {
			container.removeView(preview);
		}
		ActivityInfo.endPauseActivity(this.getClass().getName());
	}

	public void onRestart() {
		ActivityInfo.onReStartTrace(this.getClass().getName());
		super.onRestart();
	}

	protected void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName());
		// Views are added only when the camera opens; otherwise the toast from openCamera is the
		// only feedback.
		if (openCamera()) {
			preview = new CameraPreview(this, camera);
			overlay = new FrameOverlayView(this, screenWidth, screenHeight);
			container.addView(preview);
			container.addView(overlay);
		}
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	public void onStart() {
		ActivityInfo.onStartTrace(this.getClass().getName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getName());
	}

	@Override
	protected void onStop() {
		ActivityInfo.stopActivity();
		super.onStop();
	}

}
