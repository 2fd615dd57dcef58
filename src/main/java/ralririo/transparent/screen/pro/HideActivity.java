package ralririo.transparent.screen.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The notification's target: stops the running overlay through WidgetProvider, as the main
 * screen does, so that the widgets show it off, and closes at once.
 */
public class HideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OverlayService.running) {
			sendBroadcast(new Intent(this, WidgetProvider.class).setAction(WidgetProvider.UPDATE_WIDGET));
		}
		finish();
	}
}
