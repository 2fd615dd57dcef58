/*
 * Stores the rotation picked in a spinner as degrees, computed as index times 90; for example,
 * index 2 becomes 180.
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class RotationSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    RotationSpinnerListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onItemSelected(AdapterView<?> arg0, View arg1, int itemIndex,
                                     long arg3) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen",
                Context.MODE_PRIVATE).edit();
        if (activity.appWidgetId == 0) {
            editor.putInt("rotation", itemIndex * 90);
            // For the main settings, a running overlay is stopped after the value is staged;
            // widget rotations are stored under rotation_ plus the widget id.
            activity.stopOverlayService();
        } else {
            editor.putInt("rotation_" + activity.appWidgetId,
                    itemIndex * 90);
        }
        editor.commit();
    }

    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
