package ralririo;

/**
 * Clears what a stopped overlay leaves behind: the camera.
 */
public class OverlayCleanup {

	public static void cleanUp() {
		cameraHelper.releaseCam();
	}
}
