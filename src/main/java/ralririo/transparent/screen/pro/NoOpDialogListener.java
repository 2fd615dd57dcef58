/*
 * Dialog button listener whose onClick does nothing, leaving the dialog to close by itself.
 */
package ralririo.transparent.screen.pro;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
