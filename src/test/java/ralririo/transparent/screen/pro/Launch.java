/*
 * Starts MainActivity through the launcher intent under Robolectric and prints its title, every
 * visible view that has an id, the latest toast and each shown dialog's title and message; it
 * asserts nothing.
 */
package ralririo.transparent.screen.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app as Android's launcher does and prints what the screen shows.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // dialogs raised in onCreate are shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast()
                + (activity.isFinishing() ? " (screen closed)" : ""));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                    + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the widget-only name field and save button
        // stay out of the main-screen listing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Spinner is a ViewGroup, but it is printed as one leaf with its selected item instead
        // of its row views.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID) {
            // CompoundButton is tested before ProgressBar, so a CheckBox shows its checked state
            // and a SeekBar, being a ProgressBar, shows its progress.
            String state = view instanceof CompoundButton ? " checked=" + ((CompoundButton) view).isChecked()
                    : view instanceof ProgressBar ? " progress=" + ((ProgressBar) view).getProgress()
                    : view instanceof Spinner ? " " + ((Spinner) view).getSelectedItem() : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + text + state);
        }
    }
}
