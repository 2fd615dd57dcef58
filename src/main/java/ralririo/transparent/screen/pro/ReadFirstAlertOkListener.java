/*
 * OK button of the read-first alert: it sets the same viewedReadFirstAlert flag as the cancel
 * button, then opens the store page for ralririo.transparent.screen.
 */
package ralririo.transparent.screen.pro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import ralririo.LinkOpener;

final class ReadFirstAlertOkListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ReadFirstAlertOkListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).edit();
        editor.putBoolean("viewedReadFirstAlert", true);
        // Committing first means the flag is already written when the store page is opened.
        editor.commit();
        LinkOpener.openMarketPage(this.activity, "ralririo.transparent.screen");
    }
}
