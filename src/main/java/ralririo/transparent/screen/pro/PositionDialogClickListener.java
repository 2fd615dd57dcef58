/*
 * Dialog listener bound to a list position at construction; on click it passes that stored
 * position, not the clicked button index, to handleDialogChoice.
 */
package ralririo.transparent.screen.pro;

import android.content.DialogInterface;

final class PositionDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final int position;

    PositionDialogClickListener(MainActivity mainActivity, int itemPosition) {
        activity = mainActivity;
        position = itemPosition;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogChoice(position);
    }
}
