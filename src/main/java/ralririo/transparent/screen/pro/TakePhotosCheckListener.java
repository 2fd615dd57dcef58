/*
 * Handles the take-photos checkbox. Checking it asks for an interval in seconds in a dialog, and
 * that dialog's OK listener stores the value; unchecking stores 0 right away. Keys are
 * takePhotosSec for the main settings and takePhotosSec_ plus the widget id otherwise.
 */
package ralririo.transparent.screen.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.DigitsKeyListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

final class TakePhotosCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;
    private final CheckBox checkBox;

    TakePhotosCheckListener(MainActivity mainActivity, CheckBox checkBox) {
        activity = mainActivity;
        this.checkBox = checkBox;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        // When the box is checked, the editor is passed unused to TakePhotosDialogOkListener,
        // which writes and commits it only when OK is pressed.
        SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen",
                Context.MODE_PRIVATE).edit();
        if (isChecked) {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    activity);

            alert.setTitle(activity.getString(R.string.attention));
            alert.setMessage(activity.getString(R.string.take_photos_alert_msg));

            EditText input = new EditText(activity);
            input.setText("5");
            input.setSingleLine(true);
            // getInstance(true, true) accepts a sign and a decimal point, so input such as -3 or
            // 2.5 can reach the OK listener, which normalises it.
            input.setKeyListener(DigitsKeyListener.getInstance(
                    true, true));
            alert.setView(input);

            alert.setPositiveButton("Ok",
                    new TakePhotosDialogOkListener(this, input,
                            this.checkBox, editor));
            alert.show();
        } else {
            if (activity.appWidgetId == 0) {
                activity.stopOverlayService();
                editor.putInt("takePhotosSec", 0);
            } else {
                editor.putInt("takePhotosSec_"
                                + activity.appWidgetId,
                        0);
            }
            editor.commit();
        }
    }
}
