/*
 * Runs a camera preview and hands single preview frames, one at a time, to a background decode
 * thread until one decodes, then finishes with that text. Two handlers pass messages back and
 * forth: requestPreviewFrame sets a one-shot callback, the callback posts the frame to
 * decodeHandler, decode posts success or failure back, and a failure asks for the next frame. The
 * camera opens once the surface is valid (in onResume or surfaceCreated) and is released in
 * onPause or surfaceDestroyed. The decode thread is created in onResume and told to quit in
 * onPause. Each exit from the scan goes through returnResult, so setResult and finish run from the
 * UI thread's queue.
 */
package cn.valbetor.QRCodeReaderPlus.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.valbetor.QRCodeReaderPlus.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR code scanner for the QRCodeReader script plug-in. Preview frames go to a decode thread
 * (ZXing); the first code read is returned as the extra "result". The optional extra
 * "customButton" titles a bottom button that ends the scan with that title as the extra "code".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Null while no camera is held; startCamera uses it to avoid opening twice, and stopCamera
	 * sets it back to null.
	 */
	private Camera camera;
	/**
	 * True only between startPreview and stopCamera; requestPreviewFrame checks it so no frame is
	 * asked for after the preview stops.
	 */
	private boolean previewing;
	private HandlerThread decodeThread;
	/**
	 * Bound to decodeThread's looper and recreated on each resume; frames posted to it are decoded
	 * off the UI thread.
	 */
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread; reset is called after every attempt, so no state carries
	 * from one frame to the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/** UI thread: results of the decode thread. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// decode_failed and restart_preview both loop back to requestPreviewFrame, so scanning
			// goes on one frame at a time until a decode succeeds or the activity pauses.
			switch (message.what) {
			case R.id.decode_succeeded:
				playBeep();
				returnResult("result", ((Result) message.obj).getText());
				break;
			case R.id.decode_failed:
			case R.id.restart_preview:
				requestPreviewFrame();
				break;
			case R.id.return_scan_result:
				setResult(RESULT_OK, (Intent) message.obj);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		View scanLine = findViewById(R.id.capture_scan_line);
		// Moves the scan line from the top of its parent down by 90% of the parent's height, then
		// jumps back to the top every 4.5 seconds, forever.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);

		TextView customButton = (TextView) findViewById(R.id.CustomButton);
		final String title = getIntent().getStringExtra("customButton");
		// A missing or empty title hides the button and attaches no listener.
		if (TextUtils.isEmpty(title)) {
			customButton.setVisibility(View.GONE);
		} else {
			customButton.setText(title);
			customButton.setVisibility(View.VISIBLE);
			customButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller gets the button title under "code", not a decoded text under
					// "result".
					returnResult("code", title);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on each resume, since onPause sends quit to the previous one and a quit
		// looper cannot be restarted.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.decode:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case R.id.quit:
					getLooper().quit();
					break;
				}
			}
		};
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceView.getHolder().addCallback(this);
		// surfaceCreated does not fire again for a surface that already exists, so the camera is
		// started here; startCamera's null check stops a second open when both paths run.
		if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid())
			startCamera(surfaceView.getHolder());
	}

	@Override
	protected void onPause() {
		// The camera is released first so no new frames are posted; quit is queued behind any
		// frame already sent, and pending retry messages are dropped.
		stopCamera();
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().removeCallback(this);
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		handler.removeMessages(R.id.decode_failed);
		handler.removeMessages(R.id.restart_preview);
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCamera();
	}

	private void startCamera(SurfaceHolder holder) {
		if (camera != null)
			return;
		try {
			// Camera.open() returns null when there is no back-facing camera; the next line then
			// throws, and like any other failure this releases the camera and ends the scan with
			// "code" = "camera".
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait; the frame data handed to decode
			// keeps the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
			// Continuous focus is set only when the camera lists it; otherwise the default focus
			// mode stays.
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			requestPreviewFrame();
		} catch (Exception e) {
			e.printStackTrace();
			stopCamera();
			returnResult("code", "camera");
		}
	}

	private void stopCamera() {
		if (camera != null) {
			previewing = false;
			// Drops any pending one-shot callback before the preview stops and the camera is
			// released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Asks for one preview frame, which goes to the decode thread. */
	private void requestPreviewFrame() {
		if (camera == null || !previewing)
			return;
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// An NV21 frame starts with width*height luminance bytes, so a shorter buffer
				// cannot be read; e.g. a 640x480 preview needs at least 307200 bytes. A bad frame
				// retries after 200 ms.
				if (data == null || size == null || data.length < size.width * size.height) {
					handler.sendEmptyMessageDelayed(R.id.restart_preview, 200);
					return;
				}
				// arg1 and arg2 carry the preview width and height that decode uses to read the
				// luminance plane.
				Message.obtain(decodeHandler, R.id.decode, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/** Decode thread: reads the luminance plane of an NV21 frame. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop covers the whole frame (left 0, top 0, full width and height), not
			// mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// Logged; the frame then counts as failed, the same as one with no code.
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the next frame starts from a fresh reader.
			reader.reset();
		}
		// Exactly one message goes back per frame, which keeps the request loop going.
		if (result != null)
			Message.obtain(handler, R.id.decode_succeeded, result).sendToTarget();
		else
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
	}

	/**
	 * Posting defers setResult and finish until the current callback has returned.
	 */
	private void returnResult(String name, String value) {
		Intent intent = new Intent();
		intent.putExtra(name, value);
		Message.obtain(handler, R.id.return_scan_result, intent).sendToTarget();
	}

	private void playBeep() {
		// create returns null when the sound cannot be loaded, and then no beep plays; each player
		// releases itself once playback completes.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
