/*
 * Drives MainActivity under Robolectric against the same "TransparentScreen" preferences that it
 * uses. The controls must show the saved main-screen values, and each control must write its
 * change back. The read-first, licence, resolution and photo-interval dialogs and the buttons must
 * start the expected screens, services and links. Helpers commit preferences before the activity
 * is built, and they idle the main looper wherever a click or selection is delivered as a posted
 * message.
 */
package ralririo.transparent.screen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ralririo.cameraHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE);
    }

    /** Starts the screen as the launcher does, past the licence check and the read-first notice. */
    static MainActivity startMain(Intent intent) {
        // commit() writes at once, before onCreate reads; "licensed" skips the licence check and
        // "viewedReadFirstAlert" skips the read-first notice.
        prefs().edit().putBoolean("licensed", true).putBoolean("viewedReadFirstAlert", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the spinner's first-layout selection call run now, so later selections are the only
        // ones a test sees.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent nextStarted() {
        // Each call takes the next recorded start, so consecutive calls see consecutive intents;
        // it returns null when nothing more was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void reset() {
        // These static fields outlive a single test, so each test starts with no overlay marked
        // running and no camera held.
        OverlayService.running = false;
        cameraHelper.cam = null;
    }

    @Test
    public void controlsShowSavedSettings() {
        // Rotation 180 should select position 180 / 90 = 2, and takePhotosSec 9, being above 0,
        // should check the photo box.
        prefs().edit().putInt("resolutionIndex", 1).putInt("rotation", 180).putInt("alphaValue", 70)
                .putBoolean("useFlashValue", true).putBoolean("autoOffValue", false)
                .putInt("takePhotosSec", 9).commit();
        MainActivity activity = startMain(null);
        Spinner resolution = activity.findViewById(R.id.resolutionSpinner);
        // The camera in this environment lists two preview sizes; index 1 is 640 x 480.
        assertEquals(2, resolution.getCount());
        assertEquals("640 x 480", resolution.getSelectedItem().toString());
        assertEquals(640, activity.getSelectedWidth());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.rotationSpinner)).getSelectedItemPosition());
        assertEquals(70, ((SeekBar) activity.findViewById(R.id.alphaSeekBar)).getProgress());
        assertTrue(((CheckBox) activity.findViewById(R.id.flashCheckBox)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.autoOffCheckBox)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.takePhotosCheckBox)).isChecked());
        // The camera opened only to fill the list was released again, since no overlay held it.
        assertNull(cameraHelper.cam);
    }

    @Test
    public void openingTheScreenLeavesARunningOverlayAlone() {
        // With an overlay marked running, setting up the controls must send no broadcast, because
        // that broadcast would stop the overlay.
        OverlayService.running = true;
        startMain(null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void readFirstNoticeOkOpensStorePageAndCancelOnlySetsFlag() {
        // Only "licensed" is set here, so the read-first notice appears on each build.
        prefs().edit().putBoolean("licensed", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cancel sets the flag and starts nothing.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("viewedReadFirstAlert", false));
        assertNull(nextStarted());

        prefs().edit().remove("viewedReadFirstAlert").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("viewedReadFirstAlert", false));
        // OK opens the store page of the id without the "pro" part, not this app's own page.
        assertEquals("market://details?id=ralririo.transparent.screen", nextStarted().getDataString());
    }

    @Test
    public void refusedLicenceWipesSettingsStopsOverlayAndOffersRating() {
        // A widget-suffixed key and the notice flag are seeded to show that the wipe reaches both.
        // "licensed" is unset, so the licence check runs, and the test expects it to refuse during
        // create.
        prefs().edit().putInt("alphaValue_3", 80).putBoolean("viewedReadFirstAlert", true).commit();
        // A running service, so the test can see the refusal stop it.
        OverlayService overlay = Robolectric.buildService(OverlayService.class).create().get();
        // A screen finished in onCreate is never laid out, so its spinner writes nothing after the wipe.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // After the refusal no key is left at all, the notice flag and the widget keys included.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(shadowOf(overlay).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_license), ShadowToast.getTextOfLatestToast());

        AlertDialog rate = latestDialog();
        press(rate, DialogInterface.BUTTON_POSITIVE);
        // Rate opens the store page of getPackageName(), which ends in "pro".
        assertEquals("market://details?id=ralririo.transparent.screen.pro", nextStarted().getDataString());
        press(rate, DialogInterface.BUTTON_NEGATIVE);
        // Close dismisses the dialog.
        assertFalse(rate.isShowing());
    }

    @Test
    public void allowedLicenceWipesSettingsButKeepsLicensed() {
        MainActivity activity = startMain(null);
        prefs().edit().putString("widgetTitle_3", "x").commit();
        // Calls the licence callback's allowing path directly. Afterwards "licensed" is the only
        // key left, so the widget title and both startMain flags were cleared.
        new LicenseCallback(activity, (byte) 0).a();
        assertEquals(1, prefs().getAll().size());
        assertTrue(prefs().getBoolean("licensed", false));
    }

    @Test
    public void resolutionChangeStoresSizeAndWarnsOnce() {
        MainActivity activity = startMain(null);
        Spinner resolution = activity.findViewById(R.id.resolutionSpinner);
        // Index 1 is 640 x 480: the index, width and height are stored, and the higher-resolution
        // warning shows.
        resolution.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("resolutionIndex", -1));
        assertEquals(640, prefs().getInt("selectedResolutionWidth", -1));
        assertEquals(480, prefs().getInt("selectedResolutionHeight", -1));
        AlertDialog warning = latestDialog();
        assertEquals(activity.getString(R.string.higher_res_alert_msg), shadowOf(warning).getMessage());

        warning.dismiss();
        // Back at index 0, the width 320 is stored, and the latest dialog is still the dismissed
        // warning, so no new one appeared.
        resolution.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(320, prefs().getInt("selectedResolutionWidth", -1));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void rotationIsStoredInDegrees() {
        MainActivity activity = startMain(null);
        ((Spinner) activity.findViewById(R.id.rotationSpinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(270, prefs().getInt("rotation", -1));
    }

    @Test
    public void flashAutoOffAndTransparencyAreStored() {
        MainActivity activity = startMain(null);
        ((SeekBar) activity.findViewById(R.id.alphaSeekBar)).setProgress(65);
        ((CheckBox) activity.findViewById(R.id.flashCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.autoOffCheckBox)).setChecked(false);
        // No idle is needed: these three controls store their values during the call.
        assertEquals(65, prefs().getInt("alphaValue", -1));
        assertTrue(prefs().getBoolean("useFlashValue", false));
        assertFalse(prefs().getBoolean("autoOffValue", true));
    }

    private static void answerPhotoDialog(String text) {
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void timedPhotosAskForAnInterval() {
        MainActivity activity = startMain(null);
        ((CheckBox) activity.findViewById(R.id.takePhotosCheckBox)).setChecked(true);
        // Checking the box alone stores nothing; the interval is saved only from the dialog's OK.
        assertEquals(0, prefs().getInt("takePhotosSec", 0));
        answerPhotoDialog("12");
        assertEquals(12, prefs().getInt("takePhotosSec", 0));
    }

    @Test
    public void photoIntervalIsRaisedToFiveAndBadTextUnchecks() {
        MainActivity activity = startMain(null);
        CheckBox box = activity.findViewById(R.id.takePhotosCheckBox);
        box.setChecked(true);
        answerPhotoDialog("-3");
        // An answer of -3 is stored as 5, the lowest interval kept.
        assertEquals(5, prefs().getInt("takePhotosSec", 0));
        box.setChecked(false);
        // Unchecking and checking again opens the dialog anew.
        box.setChecked(true);
        answerPhotoDialog("1.5");
        // Text that is not a whole number stores 0 and unchecks the box.
        assertEquals(0, prefs().getInt("takePhotosSec", -1));
        assertFalse(box.isChecked());
    }

    @Test
    public void toggleStartsOverlayWithMainScreenSettingsAndStopsIt() {
        // These are main-screen keys plus a widget-suffixed alpha of 90; the start intent must
        // carry the unsuffixed 55. autoOffValue is unset, and its default of true reaches the
        // intent.
        prefs().edit().putInt("selectedResolutionWidth", 320).putInt("selectedResolutionHeight", 240)
                .putInt("alphaValue", 55).putInt("alphaValue_4", 90).putInt("rotation", 90)
                .putBoolean("useFlashValue", true).putInt("takePhotosSec", 6).commit();
        MainActivity activity = startMain(null);
        Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(R.id.toggleButton).performClick();
        // The click sends a broadcast; idling delivers it, and its receiver starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(320, start.getIntExtra("resolutionWidth", 0));
        assertEquals(240, start.getIntExtra("resolutionHeight", 0));
        assertEquals(55, start.getIntExtra("alphaValue", 0));
        assertEquals(90, start.getIntExtra("rotation", 0));
        assertTrue(start.getBooleanExtra("useFlash", false));
        assertEquals(6, start.getIntExtra("takePhotosSec", 0));
        assertTrue(start.getBooleanExtra("autoOffValue", false));

        // Builds the service from the captured intent so that it runs; the second click's
        // broadcast must then stop it.
        OverlayService service = Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1).get();
        activity.findViewById(R.id.toggleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void settingChangedWithNoOverlayStartsNone() {
        MainActivity activity = startMain(null);
        ((CheckBox) activity.findViewById(R.id.autoOffCheckBox)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // A setting change with no overlay running sends nothing, so no service starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void facebookOpensWebLinkOrTheInstalledApp() {
        MainActivity activity = startMain(null);
        activity.findViewById(R.id.facebookButton).performClick();
        // Without the app's package installed, the web page opens and no toast shows.
        assertEquals("http://link.example/page", nextStarted().getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once that package is installed, the same click opens the app's own link and a thanks
        // toast appears.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.facebookButton).performClick();
        assertEquals("fb://page/000000000000000", nextStarted().getDataString());
        assertEquals(activity.getString(R.string.thanks_for_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoButtonOpensInfoScreenWhoseButtonOpensStorePage() {
        MainActivity activity = startMain(null);
        activity.findViewById(R.id.infoButton).performClick();
        Intent info = nextStarted();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        infoActivity.findViewById(R.id.storeButton).performClick();
        // The info screen's store button opens the same store page as the read-first OK.
        assertEquals("market://details?id=ralririo.transparent.screen", nextStarted().getDataString());
    }
}
