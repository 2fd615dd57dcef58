/*
 * Button listener for the higher-resolution warning that ResolutionSpinnerListener shows; its
 * onClick does nothing, so pressing the button only lets the dialog close.
 */
package ralririo.transparent.screen.pro;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
    final ResolutionSpinnerListener dialogListener;

    AlertOkListener(ResolutionSpinnerListener listener) {
        dialogListener = listener;
    }

    public final void onClick(DialogInterface dialog, int selectionIndex) {
    }
}
