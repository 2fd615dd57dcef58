/*
 * Shows the live camera preview as a full-screen, semi-transparent system overlay window. The
 * constructor copies resolution, opacity and rotation settings from the service, computes the
 * display rotation, then inflates the layout and adds itself to the window manager. When the
 * preview surface exists, the camera is opened and each preview frame is converted from NV21 to a
 * Bitmap, rotated and shown in the shared image view. destroy releases the camera and removes the
 * window.
 */
package ralririo.transparent.screen.pro;

import android.app.Service;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ralririo.cameraHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The image view is static, so setAlpha and every overlay act on whichever view was inflated most
 * recently.
 */
public class OverlayView extends RelativeLayout implements SurfaceHolder.Callback {
	protected WindowManager.LayoutParams layoutParams;
	protected static ImageView imageView = null;
	protected int layoutResId;
	protected int notificationId = 0;
	protected int resolutionWidth = 0, resolutionHeight = 0;
	protected int alphaValue = 0;
	protected int rotation = 0;
	protected int finalRotation = 0;

	public OverlayView(OverlayService context, int resId, int id) {
		super(context);
		layoutResId = resId;
		notificationId = id;

		resolutionWidth = context.resolutionWidth;
		resolutionHeight = context.resolutionHeight;
		alphaValue = context.alphaValue;
		rotation = context.rotation;

		// Runs before load so finalRotation is ready before the surface can start delivering
		// frames.
		setRotationValue();

		load();
	}

	protected void load() {
		LayoutInflater inflater = (LayoutInflater)getContext()
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this);

		// Inflation must come first, because onInflateView looks up child views that only exist
		// afterwards.
		onInflateView();
		addView();
	}

	protected void setupLayoutParams() {
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
		layoutParams.setTitle("TransparentScreen");
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
	}

	protected void addView() {
		setupLayoutParams();
		// Add view to window manager
		WindowManager wm = (WindowManager)getContext().getSystemService(Service.WINDOW_SERVICE);
		wm.addView(this, layoutParams);
	}

	protected void onInflateView() {
		imageView = (ImageView)findViewById(R.id.imageView);
		setAlpha(alphaValue);

		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Each frame is compressed to JPEG at quality 100 and decoded back, because Bitmap cannot read
	 * NV21 bytes directly. The width and height must match the camera's real preview size, or
	 * YuvImage will misread the buffer.
	 */
	private Camera.PreviewCallback previewListener = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (data != null) {
				try {
					ByteArrayOutputStream mJpegOutput = new ByteArrayOutputStream(data.length);
					YuvImage image = new YuvImage(data, ImageFormat.NV21,
							resolutionWidth, resolutionHeight, null);

					image.compressToJpeg(new Rect(
							0, 0, resolutionWidth, resolutionHeight),
							100, mJpegOutput);

					Bitmap bmp = BitmapFactory.decodeByteArray(
							mJpegOutput.toByteArray(), 0, mJpegOutput.size());

					// An angle of 0 skips the extra bitmap copy.
					if( finalRotation != 0 ){
						Matrix mtx = new Matrix();
						mtx.postRotate(finalRotation);
						// Rotating Bitmap & render it into imageview
						imageView.setImageBitmap(Bitmap.createBitmap(
							bmp, 0, 0, resolutionWidth, resolutionHeight, mtx, true));
					} else {
						imageView.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static void setAlpha(int value) {
		if( imageView != null ){
			// Maps 0..100 onto alpha 50..205, so the image never becomes fully invisible. For
			// example, value 40 gives 40/100 = 0.4, then 0.4 × 155 = 62, and 50 + 62 = 112.
			imageView.setAlpha(50 + (int) Math.round(155 * (Math.floor(value) / 100)));
		}
	}

	protected void setRotationValue(){
		WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
		int currentRotation = 0;
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				currentRotation = 0;
				break;
			case Surface.ROTATION_90:
				currentRotation = 90;
				break;
			case Surface.ROTATION_180:
				currentRotation = 180;
				break;
			case Surface.ROTATION_270:
				currentRotation = 270;
				break;
		}

		// Set rotation value, calculated with current easily...
		finalRotation = (Math.abs(rotation + (360 - currentRotation)) + 90) % 360;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// If the camera cannot be opened, the preview never starts and only an error is shown.
		if (!cameraHelper.openCam()) {
			MainActivity.instance.showError(getContext().getString(R.string.something_wrong), 0x67);
			return;
		}

		try {
			Camera.Parameters mParams = cameraHelper.getParameters();
			// A resolution of zero means none was chosen, so the camera's current preview size is
			// adopted, which also keeps the frame decoding consistent.
			if (resolutionWidth != 0 && resolutionHeight != 0) {
				mParams.setPreviewSize(resolutionWidth, resolutionHeight);
			} else {
				Camera.Size size = mParams.getPreviewSize();
				resolutionWidth = size.width;
				resolutionHeight = size.height;
			}

			// setParameters throws a RuntimeException for an unsupported preview size, which is
			// caught below before the preview starts.
			cameraHelper.cam.setParameters(mParams);
			cameraHelper.cam.setPreviewDisplay(holder);
			cameraHelper.cam.setPreviewCallback(previewListener);
			cameraHelper.cam.startPreview();
		} catch (RuntimeException e) {
			MainActivity.instance.showError(getContext().getString(R.string.something_wrong), 0x79);
			e.printStackTrace();
		} catch (IOException e) {
			MainActivity.instance.showError(getContext().getString(R.string.something_wrong), 0x7b);
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Release Camera resource
		cameraHelper.releaseCam();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the angle so that later frames use the new orientation.
		setRotationValue();
	}

	public void destroy(){
		// Release Camera resource
		cameraHelper.releaseCam();
		// Remove view from window manager
		((WindowManager)getContext().getSystemService(Service.WINDOW_SERVICE)).removeView(this);
	}
}
