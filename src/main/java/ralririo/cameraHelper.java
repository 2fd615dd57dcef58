package ralririo;

import android.hardware.Camera;

/**
 * Holds the one camera that the overlay and the main screen share.
 */
public class cameraHelper {

	public static Camera cam = null;

	/**
	 * Opens the camera unless it is open already; false when it can't be had.
	 */
	public static boolean openCam() {
		if (cam == null) {
			try {
				cam = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return cam != null;
	}

	public static Camera.Parameters getParameters() {
		return cam.getParameters();
	}

	public static void releaseCam() {
		if (cam != null) {
			cam.stopPreview();
			cam.setPreviewCallback(null);
			cam.release();
			cam = null;
		}
	}
}
