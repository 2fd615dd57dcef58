/*
 * Robolectric tests for the home-screen widget. They create widgets through the shadowed
 * AppWidgetManager and drive them by clicking a widget's image, saving the configure screen or
 * broadcasting an update. They then check the per-widget preferences, the intent that starts
 * OverlayService, and the title and icon drawn into each widget. Static state shared with the code
 * under test is reset before each test, and the helpers read the views the shadow manager holds
 * for a widget id.
 */
package ralririo.transparent.screen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ralririo.cameraHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private ShadowAppWidgetManager launcher;

    @Before
    public void reset() {
        // These statics are shared with the code under test, so resetting them keeps one test's
        // overlay state from leaking into the next.
        OverlayService.running = false;
        cameraHelper.cam = null;
        launcher = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    private int icon(int widgetId) {
        ImageView image = launcher.getViewFor(widgetId).findViewById(R.id.widgetImageView);
        // The icon is compared by the resource id its drawable was created from, which is what the
        // R.drawable assertions need.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String title(int widgetId) {
        return ((TextView) launcher.getViewFor(widgetId).findViewById(R.id.widgetTitle)).getText().toString();
    }

    private void tap(int widgetId) {
        launcher.getViewFor(widgetId).findViewById(R.id.widgetImageView).performClick();
        // Idling the main looper runs any work posted by the click before the test checks the
        // started service or the redrawn views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configuringANewWidgetStoresItsOwnSettingsAndTitle() {
        int id = launcher.createWidget(WidgetProvider.class, R.layout.widget);
        MainActivity activity = MainActivityTest.startMain(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Until Save is pressed the configure activity reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ((SeekBar) activity.findViewById(R.id.alphaSeekBar)).setProgress(85);
        ((EditText) activity.findViewById(R.id.widgetNameEditText)).setText("Desk");
        activity.findViewById(R.id.widgetSaveButton).performClick();

        // Settings are stored under the key plus "_" and the widget id, so widget 1 gets
        // alphaValue_1, and the unsuffixed global key must stay absent.
        assertEquals(85, MainActivityTest.prefs().getInt("alphaValue_" + id, 0));
        assertFalse(MainActivityTest.prefs().contains("alphaValue"));
        assertEquals("Desk", MainActivityTest.prefs().getString("widgetTitle_" + id, null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("Desk", title(id));
        assertEquals(R.drawable.ts_icon_grey, icon(id));
    }

    @Test
    public void tapStartsTheOverlayWithTheWidgetsSettingsAndASecondTapStopsIt() {
        int[] ids = launcher.createWidgets(WidgetProvider.class, R.layout.widget, 2);
        // The global alphaValue is set to 10 while ids[1] has 77, so the 77 in the start intent
        // shows the widget's own key wins.
        MainActivityTest.prefs().edit().putInt("alphaValue_" + ids[1], 77).putInt("rotation_" + ids[1], 270)
                .putBoolean("autoOffValue_" + ids[1], false).putInt("alphaValue", 10).commit();
        tap(ids[1]);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(77, start.getIntExtra("alphaValue", 0));
        assertEquals(270, start.getIntExtra("rotation", 0));
        assertFalse(start.getBooleanExtra("autoOffValue", true));
        // Starting from one widget switches every widget to the running icon.
        assertEquals(R.drawable.ts_icon, icon(ids[0]));
        assertEquals(R.drawable.ts_icon, icon(ids[1]));

        // The service is built from the captured intent, so it is running when the other widget is
        // tapped, and that tap must make it stop itself.
        OverlayService service = Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1).get();
        tap(ids[0]);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.ts_icon_grey, icon(ids[0]));
        assertEquals(R.drawable.ts_icon_grey, icon(ids[1]));
    }

    @Test
    public void updateRedrawsEachTitleAndTheRunningIcon() {
        int[] ids = launcher.createWidgets(WidgetProvider.class, R.layout.widget, 2);
        MainActivityTest.prefs().edit().putString("widgetTitle_" + ids[0], "Desk")
                .putString("widgetTitle_" + ids[1], "Bed").commit();
        // With the running flag set, the update must draw the active icon on every widget.
        OverlayService.running = true;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(RuntimeEnvironment.getApplication(), WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desk", title(ids[0]));
        assertEquals("Bed", title(ids[1]));
        assertEquals(R.drawable.ts_icon, icon(ids[0]));
        assertEquals(R.drawable.ts_icon, icon(ids[1]));
    }
}
