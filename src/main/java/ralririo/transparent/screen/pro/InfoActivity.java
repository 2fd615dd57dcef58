package ralririo.transparent.screen.pro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Info screen; its one button opens the store page.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		findViewById(R.id.storeButton).setOnClickListener(new InfoActivityClickListener(this));
	}
}
