package ralririo.transparent.screen.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by OverlayService for ACTION_SCREEN_OFF: stops the overlay when auto-off is set.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

	private final OverlayService service;

	public ScreenOffReceiver(OverlayService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service.autoOff) {
			OverlayService.stopOverlay();
		}
	}
}
