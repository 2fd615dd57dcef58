/*
 * Saves the chosen resolution's index, width and height whenever the spinner selection changes. On
 * each change after the first, it also stops a running overlay and shows a one-time
 * higher-resolution warning.
 */
package ralririo.transparent.screen.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class ResolutionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    /**
     * True until the first onItemSelected call; a spinner reports its initial selection when laid
     * out, and that call must not stop the overlay or trigger the warning.
     */
    private boolean initialSelection;

    ResolutionSpinnerListener(MainActivity mainActivity) {
        activity = mainActivity;
        initialSelection = true;
    }

    public final void onItemSelected(AdapterView<?> arg0, View arg1, int itemIndex,
                                     long arg3) {
        SharedPreferences.Editor preferencesEditor = activity.getSharedPreferences(
                "TransparentScreen", Context.MODE_PRIVATE).edit();
        // Main settings use plain keys; a widget being configured gets keys suffixed with _ and
        // its id, such as selectedResolutionWidth_12, which WidgetProvider reads when that widget
        // is tapped.
        if (activity.appWidgetId == 0) {
            preferencesEditor.putInt("resolutionIndex", itemIndex);
            preferencesEditor.putInt("selectedResolutionWidth",
                    activity.getSelectedWidth());
            preferencesEditor.putInt("selectedResolutionHeight",
                    activity.getSelectedHeight());
        } else {
            preferencesEditor.putInt("resolutionIndex_" + activity.appWidgetId,
                    itemIndex);
            preferencesEditor.commit();
            preferencesEditor.putInt("selectedResolutionWidth_"
                    + activity.appWidgetId, activity.getSelectedWidth());
            preferencesEditor.putInt("selectedResolutionHeight_"
                            + activity.appWidgetId,
                    activity.getSelectedHeight());
        }
        preferencesEditor.commit();
        if (!initialSelection) {
            activity.stopOverlayService();
            // The warning-shown flag lives in the preferences, so it survives restarts; setting it
            // after show() keeps the dialog from appearing again.
            if (!this.activity.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE)
                    .getBoolean("higherResolutionWarningShowed",
                            false)) {
                AlertDialog dialog = new AlertDialog.Builder(
                        activity).create();
                dialog.setTitle(activity.getString(R.string.warning));
                dialog.setMessage(activity.getString(R.string.higher_res_alert_msg));
                dialog.setButton("OK", new AlertOkListener(this));
                dialog.show();
                // The editor was already committed above and is reused here to write this flag.
                preferencesEditor.putBoolean(
                        "higherResolutionWarningShowed", true);
                preferencesEditor.commit();
            }
        }
        // Cleared after every call, including the first, so only the initial layout selection is
        // skipped.
        initialSelection = false;
    }

    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
