/*
 * Cancel button of the read-first alert: it only sets viewedReadFirstAlert to true in the
 * TransparentScreen preferences, committing synchronously so the flag is stored before the
 * listener returns.
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ReadFirstAlertCancelListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ReadFirstAlertCancelListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).edit();
        editor.putBoolean("viewedReadFirstAlert", true);
        editor.commit();
    }
}
