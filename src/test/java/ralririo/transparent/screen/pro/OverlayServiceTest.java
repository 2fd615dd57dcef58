/*
 * Starts OverlayService with the seven extras that the toggle broadcast produces. It checks the
 * overlay window, its transparency, the preview frame conversion, timed photos, and the screen-off
 * and notification stops. It also checks that failures reach the user as a dialog on MainActivity
 * with a numbered code. Two ShadowCamera subclasses, picked per test through @Config, make
 * Camera.open or setParameters throw. createSurface plays the surface callbacks, which is where
 * the camera gets opened.
 */
package ralririo.transparent.screen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ralririo.cameraHelper;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    /** A camera that another app holds: opening it fails as Android's does. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throws a RuntimeException as Camera.open does when the camera is taken; openCam
            // catches it and leaves cam null.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera that refuses the asked preview size: Android's throws a plain RuntimeException. */
    @Implements(Camera.class)
    public static class CameraRefusingSize extends ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Every setParameters call throws.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Before
    public void reset() {
        OverlayService.running = false;
        // Both statics outlive a test; clearing them keeps one test's overlay or camera out of the
        // next.
        cameraHelper.cam = null;
    }

    /** Starts the service as Android does with the seven extras that WidgetProvider sends. */
    private static OverlayService start(int width, int height, int alpha, int rotation, boolean flash,
                                        int photosSec, boolean autoOff) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayService.class)
                .putExtra("resolutionWidth", width).putExtra("resolutionHeight", height)
                .putExtra("alphaValue", alpha).putExtra("rotation", rotation).putExtra("useFlash", flash)
                .putExtra("takePhotosSec", photosSec).putExtra("autoOffValue", autoOff);
        // create() runs first, then startCommand with flags 0 and start id 1, which delivers the
        // intent.
        return Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1).get();
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views added to the window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The host's call once the overlay's surface exists. */
    private static void createSurface() {
        // The last added window holds the newest overlay's SurfaceView.
        SurfaceView surfaceView = windows().get(windows().size() - 1).findViewById(R.id.surfaceView);
        // Robolectric never makes a real surface, so each registered callback gets surfaceCreated
        // by hand; that call is what opens the camera here.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surfaceView.getHolder());
        }
    }

    @Test
    public void overlayDrawsTranslucentRotatedFramesInASystemWindow() {
        // A 100 x 50 preview, alpha 40, rotation 0, no flash, no timed photos, and auto-off on.
        OverlayService service = start(100, 50, 40, 0, false, 0, true);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        View overlay = windows().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        // Alpha 40 should give the image an alpha of 112.
        assertEquals(112, OverlayView.imageView.getImageAlpha());

        createSurface();
        ShadowCamera camera = shadowOf(cameraHelper.cam);
        assertTrue(camera.isPreviewing());
        // The requested width reaches the camera's preview size.
        assertEquals(100, cameraHelper.getParameters().getPreviewSize().width);
        // One frame of 100 x 50 at 12 bits per pixel: 100 * 50 * 3 / 2 = 7500 bytes.
        camera.invokePreviewCallback(new byte[100 * 50 * 3 / 2]);
        Bitmap frame = ((BitmapDrawable) OverlayView.imageView.getDrawable()).getBitmap();
        // The drawn bitmap is 50 wide and 100 tall, the preview's sides swapped.
        assertEquals(50, frame.getWidth());
        assertEquals(100, frame.getHeight());

        // Destroying the service must remove the window and release the camera.
        service.onDestroy();
        assertTrue(windows().isEmpty());
        assertTrue(camera.isReleased());
    }

    @Test
    public void transparencySeekBarChangesARunningOverlay() {
        // The main screen is set up first so that its seek bar exists; moving the seek bar to 100
        // must change the running overlay's alpha to 205.
        MainActivity activity = MainActivityTest.startMain(null);
        start(0, 0, 40, 0, false, 0, true);
        ((SeekBar) activity.findViewById(R.id.alphaSeekBar)).setProgress(100);
        assertEquals(205, OverlayView.imageView.getImageAlpha());
    }

    @Test
    public void timedPhotosAreSavedWithFlash() {
        // Flash on, and a photo every 5 seconds.
        start(0, 0, 40, 0, true, 5, true);
        createSurface();
        // Advancing 5 seconds runs the photo task once; its next run is due at 10 seconds, so
        // exactly one file is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "TransparentScreen").listFiles();
        assertEquals(1, photos.length);
        // Names follow the pattern yyyyMMdd_HHmmss.jpg.
        assertTrue(photos[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, cameraHelper.getParameters().getFlashMode());
        // The picture callback restarted the preview.
        assertTrue(shadowOf(cameraHelper.cam).isPreviewing());
    }

    @Test
    public void screenOffStopsTheOverlayOnlyWithAutoOff() {
        // With auto-off off, the screen-off broadcast must leave the service running; onDestroy
        // clears it before the next start.
        OverlayService kept = start(0, 0, 40, 0, false, 0, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(kept).isStoppedBySelf());
        kept.onDestroy();

        OverlayService stopped = start(0, 0, 40, 0, false, 0, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(stopped).isStoppedBySelf());
    }

    @Test
    public void notificationTapStopsTheOverlay() {
        OverlayService service = start(0, 0, 40, 0, false, 0, true);
        // The notification's tap intent, read from its PendingIntent, is used to build
        // HideActivity.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        HideActivity hide = Robolectric.buildActivity(HideActivity.class, tap).create().get();
        // Idling delivers HideActivity's broadcast, which must stop the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(hide.isFinishing());
    }

    @Test
    public void partialSettingsReachTheUser() {
        MainActivity activity = MainActivityTest.startMain(null);
        // Only one of the seven extras is sent.
        Intent partial = new Intent(activity, OverlayService.class).putExtra("alphaValue", 40);
        ServiceController<OverlayService> service =
                Robolectric.buildService(OverlayService.class, partial).create().startCommand(0, 1);
        // The incomplete start must show code 513 and stop the service; destroying the service
        // clears running.
        assertEquals(activity.getString(R.string.something_wrong) + " (513)",
                shadowOf(MainActivityTest.latestDialog()).getMessage());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(OverlayService.running);
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void cameraThatCannotOpenReachesTheUser() {
        MainActivity activity = MainActivityTest.startMain(null);
        start(0, 0, 40, 0, false, 0, true);
        createSurface();
        // A camera that can't be opened must show code 103 once the surface exists.
        assertEquals(activity.getString(R.string.something_wrong) + " (103)",
                shadowOf(MainActivityTest.latestDialog()).getMessage());
    }

    @Test
    @Config(shadows = CameraRefusingSize.class)
    public void sizeTheCameraRefusesReachesTheUser() {
        MainActivity activity = MainActivityTest.startMain(null);
        start(100, 50, 40, 0, false, 0, true);
        createSurface();
        // A refused preview size must show code 121.
        assertEquals(activity.getString(R.string.something_wrong) + " (121)",
                shadowOf(MainActivityTest.latestDialog()).getMessage());
    }
}
