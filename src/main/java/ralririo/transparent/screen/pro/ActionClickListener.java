/*
 * Routes a view click straight to the activity's onActionButtonClick handler, whichever view was
 * clicked.
 */
package ralririo.transparent.screen.pro;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View view) {
        activity.onActionButtonClick();
    }
}
