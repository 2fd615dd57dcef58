package ralririo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links with ACTION_VIEW, so that the browser or the store app handles them.
 */
public class LinkOpener {

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openMarketPage(Context context, String packageId) {
		openUrl(context, "market://details?id=" + packageId);
	}
}
