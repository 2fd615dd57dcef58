/*
 * Turns the interval typed into the take-photos dialog into stored seconds. It unchecks the
 * checkbox when the result is 0 and stops a running overlay for main-settings changes.
 */
package ralririo.transparent.screen.pro;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

final class TakePhotosDialogOkListener implements DialogInterface.OnClickListener {
    final TakePhotosCheckListener parent;
    private final EditText input;
    private final CheckBox checkBox;
    private final SharedPreferences.Editor editor;

    TakePhotosDialogOkListener(TakePhotosCheckListener parent,
                               EditText input,
                               CheckBox checkBox, SharedPreferences.Editor editor) {
        this.parent = parent;
        this.input = input;
        this.checkBox = checkBox;
        this.editor = editor;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int value = 0;
        try {
            // Parsing "-12" gives 12 through abs, while "2.5" or empty text throws and leaves 0.
            value = Math.abs(Integer.parseInt(input.getText()
                    .toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Values from 1 to 4 are raised to the minimum of 5, so 3 becomes 5; 0 stays 0, the same
        // value stored when the checkbox is unchecked.
        if (value < 5 && value > 0) {
            value = 5;
        }
        if (value == 0) {
            checkBox.setChecked(false);
        }
        if (parent.activity.appWidgetId == 0) {
            parent.activity.stopOverlayService();
            editor.putInt("takePhotosSec", value);
        } else {
            editor.putInt("takePhotosSec_"
                    + parent.activity.appWidgetId, value);
        }
        editor.commit();
    }
}
