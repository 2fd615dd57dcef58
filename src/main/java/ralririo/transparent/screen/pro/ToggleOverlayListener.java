/*
 * Click handler that flips the overlay: it starts the service through the activity when
 * OverlayService.running is false and stops it otherwise.
 */
package ralririo.transparent.screen.pro;

import android.view.View;

final class ToggleOverlayListener implements View.OnClickListener {
    final MainActivity activity;

    ToggleOverlayListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View view) {
        if (!OverlayService.running) {
            activity.startOverlayService();
        } else {
            activity.stopOverlayService();
        }
    }
}
