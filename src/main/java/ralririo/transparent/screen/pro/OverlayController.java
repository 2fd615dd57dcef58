/*
 * Shows the service's overlay view and, while takePhotosSec is above 0, runs a self-repeating
 * photo task on a Handler. Each run schedules the next one, then sets the flash from useFlash and
 * asks the shared camera for a JPEG. The JPEG callback writes the photo under
 * Pictures/TransparentScreen and restarts the preview. destroy cancels the pending run before it
 * removes the view.
 */
package ralririo.transparent.screen.pro;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;

import ralririo.cameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Puts up the overlay view for the service and, while takePhotosSec is above 0, takes a photo
 * with the shared camera every takePhotosSec seconds.
 */
public class OverlayController {

	private final OverlayService service;
	private final OverlayView view;
	/**
	 * Bound to the looper of the thread that builds the controller, so photoTask runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable photoTask = new Runnable() {
		public void run() {
			// The next run is scheduled before the camera check, so the cycle survives runs that
			// come before the surface exists; 1000L keeps the delay arithmetic in long.
			handler.postDelayed(this, service.takePhotosSec * 1000L);
			// No camera until the overlay's surface exists.
			if (cameraHelper.cam == null) {
				return;
			}
			Camera.Parameters params = cameraHelper.getParameters();
			params.setFlashMode(service.useFlash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			cameraHelper.cam.setParameters(params);
			cameraHelper.cam.takePicture(null, null, jpegCallback);
		}
	};

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TransparentScreen");
			dir.mkdirs();
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Taking a picture stops the preview.
			camera.startPreview();
		}
	};

	public OverlayController(OverlayService service) {
		this.service = service;
		view = new OverlayView(service, R.layout.overlay, 1);
		if (service.takePhotosSec > 0) {
			// The first photo comes one full interval after start, not at once.
			handler.postDelayed(photoTask, service.takePhotosSec * 1000L);
		}
	}

	public static void setAlpha(int value) {
		OverlayView.setAlpha(value);
	}

	public void destroy() {
		handler.removeCallbacks(photoTask);
		view.destroy();
	}
}
