/*
 * Saves the overlay transparency from a seek bar to the TransparentScreen preferences on every
 * progress change. When the main settings are being edited, it also applies the value live to a
 * running overlay.
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    AlphaSeekBarListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean isFromUser) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("TransparentScreen",
                Context.MODE_PRIVATE).edit();
        // appWidgetId 0 means the main app settings; any other id writes a per-widget key such as
        // alphaValue_7, which WidgetProvider reads when that widget starts the overlay.
        if (activity.appWidgetId == 0) {
            editor.putInt("alphaValue", progress);
            if (OverlayService.running) {
                OverlayController.setAlpha(progress);
            }
        } else {
            editor.putInt("alphaValue_"
                    + activity.appWidgetId, progress);
        }
        editor.commit();
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
