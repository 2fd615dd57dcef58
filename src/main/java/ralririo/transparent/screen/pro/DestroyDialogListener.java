/*
 * Dialog button listener that calls the activity's onDestroy directly, whichever button index is
 * passed in.
 */
package ralririo.transparent.screen.pro;

import android.content.DialogInterface;

final class DestroyDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DestroyDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.onDestroy();
    }
}
