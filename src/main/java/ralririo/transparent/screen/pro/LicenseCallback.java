/*
 * Updates the TransparentScreen preferences in response to calls on m. One path records a licensed
 * flag and shows a thank-you toast; another wipes all settings, stops the overlay and closes the
 * activity. Nothing happens once the activity is finishing.
 */
package ralririo.transparent.screen.pro;

import android.content.SharedPreferences;
import android.widget.Toast;

import a.a.a.a.a.m;

final class LicenseCallback implements m {
    final MainActivity activity;

    private LicenseCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    LicenseCallback(MainActivity mainActivity, byte b) {
        this(mainActivity);
    }

    public final void a() {
        if (!activity.isFinishing()) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen", 0).edit();
            // An editor applies clear() before its puts at commit, whatever the call order, so
            // licensed survives while every other stored setting, including widget settings and
            // titles, is erased.
            editor.clear();
            editor.putBoolean("licensed", true);
            editor.commit();
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.thanks_for_support),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void b() {
        if (!activity.isFinishing()) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.no_license),
                    Toast.LENGTH_LONG).show();
            // This is the same wipe without setting licensed, so a stored licensed flag is removed
            // too.
            SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen", 0).edit();
            editor.clear();
            editor.commit();
            if (OverlayService.running) {
                OverlayService.stopOverlay();
            }
            activity.finish();
            activity.showRateDialog();
        }
    }

    public final void c() {
        if (activity.isFinishing()) {
        }
    }
}
