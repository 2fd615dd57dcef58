/*
 * Stores the auto-off checkbox state under autoOffValue for the main settings, or under
 * autoOffValue_ plus the widget id for a widget being configured.
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AutoOffCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    AutoOffCheckListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen",
                Context.MODE_PRIVATE).edit();
        if (activity.appWidgetId == 0) {
            // Stopping the overlay means the changed flag only reaches the service when the
            // overlay is started again; widget edits leave a running overlay alone.
            activity.stopOverlayService();
            editor.putBoolean("autoOffValue", isChecked);
        } else {
            editor.putBoolean("autoOffValue_"
                    + activity.appWidgetId, isChecked);
        }
        editor.commit();
    }
}
