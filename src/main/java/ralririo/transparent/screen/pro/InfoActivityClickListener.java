/*
 * Click handler on the info screen that opens the store page for package
 * ralririo.transparent.screen, which is this package name without its .pro part.
 */
package ralririo.transparent.screen.pro;

import android.view.View;

import ralririo.LinkOpener;

final class InfoActivityClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoActivityClickListener(InfoActivity infoActivity) {
        activity = infoActivity;
    }

    public final void onClick(View view) {
        LinkOpener.openMarketPage(activity,
                "ralririo.transparent.screen");
    }
}
