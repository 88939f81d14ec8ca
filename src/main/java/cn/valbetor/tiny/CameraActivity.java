/*
 * Runs a full-screen landscape camera screen that previews into a SurfaceView, takes a JPEG and
 * saves it under a directory and file name passed in the launching Intent, with preview size also
 * taken from extras. The camera is opened in onStart (or in surfaceCreated if still null),
 * configured and started in surfaceChanged, and released in surfaceDestroyed or onDestroy. onStart
 * also registers an accelerometer listener and posts a 3 s timer task, and onStop undoes both.
 * Clicks, autofocus, shutter and picture callbacks are delegated to helper classes built with this
 * activity. takePicture autofocuses first when the camera supports it, and saveCapturedPicture
 * writes capturedBitmap (rotated) or else jpegData to disk.
 */
package cn.valbetor.tiny;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valbetor.tiny.log.TinyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取拍照界面
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高

	private RelativeLayout idCardRightLayout;// 右边布局
	private ImageButton backButton;
	ImageButton takePicButton, lightOnButton, lightOffButton;
	private ImageButton switchCameraButton;
	private TextView backAndResetText, takeAndConfirmText, switchText;
	TextView lightOnOffText;
	private SurfaceView surfaceView;// 用于显示摄像头拍摄的画面
	Camera camera;
	SurfaceHolder surfaceHolder;

	private String saveFilePath ="";

	private String fileName = "";// 保存的文件名。
	/**
	 * Insert target for the media-store row written by saveImage.
	 */
	public final static Uri externalImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Filled by surfaceChanged; takePicture only autofocuses when this contains FOCUS_MODE_AUTO,
	 * so while it is still null pictures are taken without focusing.
	 */
	private List supportedFocusModes;

	/**
	 * Rolling window of at most three readings, maintained by computeShakeMetric.
	 */
	private List<float[]> sensorSamples;// 传感器sensor采集的数据样本
	private Bitmap capturedBitmap;// 拍摄得到的位图
	byte[] jpegData;
	private int rightPanelWidth;// 右侧布局宽度
	
	/**
	 * Overwritten in onCreate from the WIDTH and HEIGHT extras (default 640x480) and passed
	 * straight to setPreviewSize.
	 */
	public int previewWidth = 320;
	public int previewHeight = 240;
	
	ToneGenerator toneGenerator;
	private Boolean focusAvailable = true;
	
	private String lastSavedPath = "";

	private final int timeoutMs = 200;
	
	public long lastShakeTime = 0;

	private SensorManager sensorManager = null;
	private SensorEventListener sensorListener = null;
	float sensorX;// 最近记录的传感器数值
	float sensorY, sensorZ;
	private final float shakeThresholdLow = 0.08f;
	private final float shakeEpsilon = 0.001f;
	long lastTimestamp;
	Boolean startedFlag = false;
	private final int sensorDelayUi = 3;

	int focusState = 0;
	int captureCount = 0;
	boolean timerDisabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which Android enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		System.out.println("屏幕的宽和高:" + screenWidth + "--" + screenHeight);

		setContentView(R.layout.tiny_camera);
		Intent data = getIntent();
		
		// Read before initViews, which sizes the right panel from these values.
		previewWidth = data.getIntExtra("WIDTH", 640);
		previewHeight = data.getIntExtra("HEIGHT", 480);
		
		fileName = data.getStringExtra("fileName");
		saveFilePath = data.getStringExtra("filePath");
		
		
		initViews();
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Needed for camera preview on Android releases before 3.0 and ignored on later ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		sensorSamples = new ArrayList<float[]>();

	}

	@Override
	protected void onDestroy() {
		stopPreviewAndRelease();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		startedFlag = false;

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new ShakeSensorListener(this);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				sensorDelayUi);

		if (!timerDisabled) {
			// Removed again in onStop and on every camera-open failure below.
			timeoutHandler.postDelayed(timeoutTask, 3000);
		}
		
		// onStop does not release the camera, so one may still be held from an earlier start.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
				// The timer is cancelled before finishing so it cannot fire for an activity that
				// never got a camera.
				timeoutHandler.removeCallbacks(timeoutTask);
				finish();
				Toast.makeText(getBaseContext(), "相机无法启动，请开启相机权限或重启手机。", Toast.LENGTH_SHORT).show();
				return;
			}	
		}
		
		
		// Camera.open() returns null when the device has no back-facing camera, hence this second
		// check.
		if (camera == null) {		
			timeoutHandler.removeCallbacks(timeoutTask);
			finish();
			Toast.makeText(getBaseContext(), "相机无法启动，请开启相机权限或重启手机。", Toast.LENGTH_SHORT).show();
		}else{
			Camera.Parameters parameters = camera.getParameters();
			// Reapplies the torch state so it survives a stop and restart.
			if(torchOn){
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}else{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			camera.setParameters(parameters);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The listener is registered in onStart. After this, shake samples stop until the
		// activity starts again.
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		sensorListener = null;
		sensorManager = null;

		// Mirrors the condition under which the task was posted in onStart.
		if (!timerDisabled) {
			timeoutHandler.removeCallbacks(timeoutTask);
		}
	}

	/**
	 * 初始化view以及events
	 */
	private void initViews() {
		// 初始化文字栏
		backAndResetText = (TextView) findViewById(R.id.back_and_reset_text);
		backAndResetText.setTextColor(Color.BLACK);
		takeAndConfirmText = (TextView) findViewById(R.id.take_and_confirm_text);
		takeAndConfirmText.setTextColor(Color.BLACK);
		lightOnOffText = (TextView) findViewById(R.id.light_on_off_text);
		lightOnOffText.setTextColor(Color.BLACK);
		switchText = (TextView) findViewById(R.id.switch_text);
		switchText.setTextColor(Color.BLACK);

		// 以屏幕的八分之一的高度作为按钮尺寸
		int buttonHeight = (int) (screenHeight * 0.125);
		// On a 1080 px high screen, buttons are 135 px square with 108 px gaps.
		int margin = (int) (screenHeight * 0.1);

		// 关闭按钮
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
		// 设置按钮在父view中的相对位置
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.topMargin = margin;

		backButton = (ImageButton) findViewById(R.id.backbtn);
		backButton.setLayoutParams(layoutParams);
		backButton.setOnClickListener(new CloseClickListener(this));

		// 拍照按钮
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Buttons stack down the centre: back at the top, take below it, the light buttons below
		// take, and switch below the light-on button.
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.backbtn);
		layoutParams2.topMargin = margin;

		takePicButton = (ImageButton) findViewById(R.id.takepic_btn);
		takePicButton.setLayoutParams(layoutParams2);
		takePicButton.setOnClickListener(new RetakeClickListener(this));

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams3.addRule(RelativeLayout.BELOW, R.id.takepic_btn);
		layoutParams3.topMargin = margin;

		// 开灯按钮
		lightOnButton = (ImageButton) findViewById(R.id.lighton);
		lightOnButton.setLayoutParams(layoutParams3);
		lightOnButton.setOnClickListener(new TorchOnClickListener(this));

		// 关灯按钮
		lightOffButton = (ImageButton) findViewById(R.id.lightoff);
		// Both light buttons share one spot; the torchOn branch at the end keeps only one visible.
		lightOffButton.setLayoutParams(layoutParams3);
		lightOffButton.setOnClickListener(new TorchOffClickListener(this));

		// 旋转摄像头按钮
		cameraCount = Camera.getNumberOfCameras();
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
		layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams4.addRule(RelativeLayout.BELOW, R.id.lighton);
		layoutParams4.topMargin = margin;
		switchCameraButton = (ImageButton) findViewById(R.id.switch_camera);
		switchCameraButton.setLayoutParams(layoutParams4);
		switchCameraButton.setOnClickListener(new CameraSwitchClickListener(this));

		// surfaceView
		surfaceView = (SurfaceView) findViewById(R.id.surfaceViwe);
		// 右侧布局
		idCardRightLayout = (RelativeLayout) findViewById(R.id.idcard_rightlyaout);

		// 根据摄像头分辨率以及屏幕分辨率计算右侧信息栏宽度
		if (previewWidth == 1920 && previewHeight == 1080) {
			// Panel width is the screen width minus a preview scaled to the screen height: a
			// 1920x1080 screen gives 300 for 1920x1080 preview and 1920-1440=480 otherwise.
			rightPanelWidth = (int) (screenWidth - screenHeight * 1.5);
		} else {
			rightPanelWidth = screenWidth - screenHeight * 4 / 3;
		}
		// 4:3 屏幕时右侧布局占四分之一宽度，预览铺满屏幕
		if((float)screenWidth/screenHeight==1.3333334f||(float)screenWidth/screenHeight==0.75f){
	
			RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(screenWidth/4, screenHeight);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rightLayoutParams.leftMargin = screenWidth*3/4;
			idCardRightLayout.setLayoutParams(rightLayoutParams);
			
			RelativeLayout.LayoutParams surfaceViewPa = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			surfaceViewPa.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			surfaceViewPa.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			surfaceView.setLayoutParams(surfaceViewPa);
		}else{
			RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(rightPanelWidth, screenHeight);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			idCardRightLayout.setLayoutParams(rightLayoutParams);
		}

		if (torchOn) {
			lightOffButton.setVisibility(View.VISIBLE);
			lightOnButton.setVisibility(View.INVISIBLE);
			lightOnOffText.setText(getString(R.string.light2_string));
		} else {
			lightOffButton.setVisibility(View.INVISIBLE);
			lightOnButton.setVisibility(View.VISIBLE);
			lightOnOffText.setText(getString(R.string.light1_string));
		}
	}

	/**
	 * 拍照的method
	 */

	public void takePicture() {
		if (camera != null) {
			try {
				// With autofocus, shooting is left to AutoFocusTakePictureCallback; otherwise the
				// picture is taken now with the shutter and JPEG callbacks and no raw callback.
				if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					camera.autoFocus(new AutoFocusTakePictureCallback(this));	
				} else {
					camera.takePicture(shutterCallback, null, pictureCallback);	
				}
			}
			catch (Exception e) {
				// On failure the preview is restarted and the take button re-enabled so another
				// attempt can be made.
				e.printStackTrace();
				camera.stopPreview();
				camera.startPreview();
				takePicButton.setEnabled(true);
				TinyLog.i("CameraActivity", "exception:" + e.getMessage());
			}
		}
	}

	/**
	 * 获取列表中宽度最大的尺寸对应的index
	 */
	private int findLargestSizeIndex(List<Camera.Size> sizes) {
		int maxWidth = 0;
		int index = 0;
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = sizes.get(i);
			// The strict comparison keeps the first of equal widths: widths 1280, 2592, 2592 give
			// index 1; an empty list gives 0.
			if (size.width > maxWidth) {
				maxWidth = size.width;
				index = i;
			}
		}
		return index;
	}

	/**
	 * 拍照一开始的提示声
	 */
	Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);
	/**
	 * 拍照后保存的图片接口
	 */
	Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// camera is null here if opening failed or an earlier IOException released it.
		if (camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Size> savingImageSizes = parameters.getSupportedPictureSizes();
				int maxImageIndex = findLargestSizeIndex(savingImageSizes);
				if (savingImageSizes != null && !savingImageSizes.isEmpty()) {
					parameters.setPictureSize(savingImageSizes.get(maxImageIndex).width,
							savingImageSizes.get(maxImageIndex).height);
				}

				parameters.setPictureFormat(ImageFormat.JPEG);

				// If the camera rejects any value, setParameters throws and the catch below drops
				// every setting from this call.
				parameters.setPreviewSize(previewWidth, previewHeight);
				// 照片旋转 90 度
				parameters.setRotation(90);
				try {
					camera.setParameters(parameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				// Cached here so takePicture can check focus support without querying the camera
				// again.
				supportedFocusModes = parameters.getSupportedFocusModes();
			} catch (IOException exception) {
				// Releasing and nulling makes every later camera != null check skip the broken
				// camera.
				camera.release();
				camera = null;
				exception.printStackTrace();
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TinyLog.i("CameraActivity", "surfaceCreated");
		takePicButton.setEnabled(true);
		if (camera == null) {
			// Reopens a camera released by surfaceDestroyed when the surface comes back.
			camera = Camera.open();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TinyLog.i("CameraActivity", "surfaceDestroyed");
		if (camera != null) {
			// Releasing here is why surfaceCreated must reopen the camera.
			camera.stopPreview();
			camera.release();
			camera = null;
		}

	}

	/**
	 * 释放摄像头资源
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 保存图片到指定目录并写入媒体库，保存失败时返回null
	 */
	private Uri saveImage(ContentResolver resolver, String title, long dateTaken, String directory, String fileName,
			Bitmap bitmap, byte[] jpeg) {
		// Save the image.
		Uri uri = null;
		String filePath = directory + "/" + fileName;
		OutputStream out = null;
		try {

			File dirFiles = new File(directory);
			if (!dirFiles.exists()) {
				// mkdirs also creates any missing parent directories.
				dirFiles.mkdirs();
			}
			File myFile = new File(directory, fileName);

			// If the file already exists, nothing is written and out stays null, yet below API 29
			// a media row is still inserted for that path.
			if (myFile.createNewFile()) {
				out = new FileOutputStream(myFile);
				// A bitmap wins over the JPEG bytes; it is rotated 90 degrees and compressed at
				// quality 100, while jpeg is written unchanged.
				if (bitmap != null) {

					Matrix matrix = new Matrix(); // 创建操作图片用的 matrix 对象

					matrix.reset(); // 重置 matrix 到单位矩阵

					matrix.setRotate(90); // 设置旋转角度

					// 创建旋转后的位图对象
					Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);

					resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} else {
					out.write(jpeg);
				}
			} else {
				out = null;
			}
		} catch (Exception e) {
		
			e.printStackTrace();
			// Failures return null; the finally block still closes any opened stream.
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable t) {
			}
		}
		// From Android 10 the media store takes no file path (_data) from apps and throws, so the
		// picture stays a private file there and is not listed.
		if (Build.VERSION.SDK_INT >= 29)
			return null;
		// Save the image URI to the database.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, filePath);

		// The content URI of the new row is returned to the caller.
		uri = resolver.insert(externalImagesUri, values);
		return uri;
	}

	/**
	 * 自动对焦
	 */
	public void autoFocusCamera() {
		if (camera != null) {

			try {
				// Queries the camera afresh rather than using supportedFocusModes, so it works
				// before surfaceChanged has run.
				if (camera.getParameters().getSupportedFocusModes() != null
						&& camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					camera.autoFocus(new CameraAutoFocusCallback(this));
				}
			}catch (Exception e) {
				e.printStackTrace();
				camera.stopPreview();
				camera.startPreview();
				takePicButton.setEnabled(true);

			}
		}
	}

	/*
	 * 释放相机
	 */
	public void stopPreviewAndRelease() {
		// Synchronizes on the activity so concurrent releases cannot both act on the same camera.
		synchronized(this) {
			try {
				if (camera != null) {
					camera.stopPreview();
					// The preview callback is cleared before release.
					camera.setPreviewCallback(null);
					camera.release();
					camera = null;
				}
			} catch (Exception e) {
				TinyLog.i("TAG", e.getMessage());
			}
		}
	}

	
	int cameraCount = 0;
	int cameraId = 1;
	boolean torchOn = false;

	/**
	 * Created during construction on the main thread, so timeoutTask runs there.
	 */
	Handler timeoutHandler = new Handler();
	Runnable timeoutTask = new CameraRefreshTask(this);

	final float computeShakeMetric(float x, float y, float z) {
		float t;
		float[] sample = { x, y, z };
		// 只保留最近的三个样本
		if (sensorSamples.size() < 3) {
			// The window fills to three samples, after which the oldest is dropped for each new
			// one.
			sensorSamples.add(sample);
		} else {
			sensorSamples.remove(0);
			sensorSamples.add(sample);
		}
		// 样本不足三个时返回默认值
		if (sensorSamples.size() < 3) {
			// The first two calls always return 0.1.
			t = 0.1f;
		} else {
			final int n = sensorSamples.size();
			float meanX = 0;
			float meanY = 0;
			float meanZ = 0;
			for (int i = 0; i < n; i++) {
				float[] array = (float[]) sensorSamples.get(i);
				meanX += array[0];
				meanY += array[1];
				meanZ += array[2];
			}

			meanX = meanX / n;
			meanY = meanY / n;
			meanZ = meanZ / n;

			// 结果为最后一个样本与均值之差的平方和
			t = 0;
			// Example: samples (0,0,0), (0,0,3), (0,0,6) have mean z 3, so the result is (6-3)^2 =
			// 9.
			for (int i = 0; i < n; i++) {
				float[] array = (float[]) sensorSamples.get(i);
				float devationXY = (array[0] - meanX) * (array[0] - meanX) + (array[1] - meanY) * (array[1] - meanY);
				t = devationXY + (array[2] - meanZ) * (array[2] - meanZ);
			}
		}
		return t;
	}

	/**
	 *  保存拍摄的照片
	 */
	final void saveCapturedPicture() {
			long dateTaken = System.currentTimeMillis();

			// 格式化一个单位时间、日期
			Date date = new Date();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddhhmmss");
			fmt.format(date.getTime());
			// 保存照片到指定目录
			
			fileName = this.fileName;
			
			// The file name serves as both title and display name; the returned URI is not used.
			saveImage(getContentResolver(), fileName, dateTaken, saveFilePath, fileName, capturedBitmap,
					jpegData);
			// Recorded whether or not the save succeeded.
			lastSavedPath = saveFilePath + "/" + fileName;

			if (this.capturedBitmap != null) {
				// Recycled and nulled after saving, so a later save falls back to jpegData.
				this.capturedBitmap.recycle();
				this.capturedBitmap = null;
			}
	}

	/**
	 * 重新初始化摄像头参数
	 */
	final void configureCameraParameters() {
		if (camera != null) {
			// Repeats the setup from surfaceChanged without starting the preview or caching focus
			// modes.
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> savingImageSizes = parameters.getSupportedPictureSizes();
			int maxImageIndex = findLargestSizeIndex(savingImageSizes);
			if (savingImageSizes != null && !savingImageSizes.isEmpty()) {
				parameters.setPictureSize(savingImageSizes.get(maxImageIndex).width,
						savingImageSizes.get(maxImageIndex).height);
			}
			// 拍照后获取图片格式：jpg\jpeg
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewSize(previewWidth, previewHeight);
			// 将图片旋转 90 度
			parameters.setRotation(90);
			try {
				camera.setParameters(parameters);
			} catch (Exception e) {
				// A rejected parameter set leaves the camera's previous settings in place.
				e.printStackTrace();
			}
		}

	}
}
