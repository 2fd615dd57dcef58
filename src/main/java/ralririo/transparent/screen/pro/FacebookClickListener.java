/*
 * Opens a page in a specific installed app when its package is present, otherwise opens the web
 * link through LinkOpener, and then shows a thank-you toast.
 */
package ralririo.transparent.screen.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ralririo.LinkOpener;

final class FacebookClickListener implements View.OnClickListener {
    final MainActivity activity;

    FacebookClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View view) {
        // getApplicationInfo throws NameNotFoundException when the package is absent; either
        // failure falls back to the web link and returns before the toast.
        try {
            activity.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LinkOpener.openUrl(activity,
                    "http://link.example/page");
            return;
        } catch (Exception e) {
            LinkOpener.openUrl(activity,
                    "http://link.example/page");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/000000000000000")));
        } catch (Exception e) {
            LinkOpener.openUrl(activity,
                    "http://link.example/page");
        }
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.thanks_for_support),
                Toast.LENGTH_LONG).show();
    }
}
