/*
 * Stores the flash checkbox state as useFlashValue for the main settings or as useFlashValue_ plus
 * the widget id, the keys WidgetProvider builds from USE_FLASH plus "Value".
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class FlashCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    FlashCheckListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen",
                Context.MODE_PRIVATE).edit();
        if (activity.appWidgetId == 0) {
            // Main-settings changes stop any running overlay, so the new flag is passed in when
            // the overlay is next started.
            activity.stopOverlayService();
            editor.putBoolean("useFlashValue", isChecked);
        } else {
            editor.putBoolean("useFlashValue_"
                    + activity.appWidgetId, isChecked);
        }
        editor.commit();
    }
}
