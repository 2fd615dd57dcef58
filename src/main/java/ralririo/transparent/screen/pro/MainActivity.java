package ralririo.transparent.screen.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import a.a.a.a.a.LicenseChecker;
import ralririo.LinkOpener;
import ralririo.cameraHelper;

/**
 * Main screen, and the configure screen of a new widget when started with an app-widget id.
 * Each control shows the saved value first and gets its listener after that.
 */
public class MainActivity extends Activity {

	public static MainActivity instance;
	/**
	 * 0 on the main screen; a widget's id while that widget is configured.
	 */
	int appWidgetId = 0;
	private Spinner resolutionSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);

		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		String suffix = "";
		if (appWidgetId != 0) {
			suffix = "_" + appWidgetId;
			// The launcher adds the widget only once WidgetSaveClickListener answers RESULT_OK.
			setResult(RESULT_CANCELED);
			findViewById(R.id.widgetNameEditText).setVisibility(View.VISIBLE);
			View saveButton = findViewById(R.id.widgetSaveButton);
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new WidgetSaveClickListener(this));
		}
		SharedPreferences prefs = getSharedPreferences("TransparentScreen", MODE_PRIVATE);

		List<ResolutionItem> resolutions = new ArrayList<ResolutionItem>();
		// An overlay's open camera is read and kept; one opened here only for the list is released.
		boolean camWasOpen = cameraHelper.cam != null;
		if (cameraHelper.openCam()) {
			for (Camera.Size size : cameraHelper.getParameters().getSupportedPreviewSizes()) {
				resolutions.add(new ResolutionItem(this, size.width + " x " + size.height, size.width, size.height));
			}
			if (!camWasOpen) {
				cameraHelper.releaseCam();
			}
		}
		resolutionSpinner = (Spinner) findViewById(R.id.resolutionSpinner);
		resolutionSpinner.setAdapter(new ArrayAdapter<ResolutionItem>(this, android.R.layout.simple_spinner_item, resolutions));
		int resolutionIndex = prefs.getInt("resolutionIndex" + suffix, 0);
		// The first layout reports this selection once; ResolutionSpinnerListener lets that call pass.
		if (resolutionIndex < resolutions.size()) {
			resolutionSpinner.setSelection(resolutionIndex);
		}
		resolutionSpinner.setOnItemSelectedListener(new ResolutionSpinnerListener(this));

		// Selected at once, so that the first layout reports nothing and no overlay is stopped.
		Spinner rotationSpinner = (Spinner) findViewById(R.id.rotationSpinner);
		rotationSpinner.setSelection(prefs.getInt("rotation" + suffix, 0) / 90, false);
		rotationSpinner.setOnItemSelectedListener(new RotationSpinnerListener(this));

		SeekBar alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekBar);
		alphaSeekBar.setProgress(prefs.getInt("alphaValue" + suffix, 40));
		alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));

		CheckBox flashCheckBox = (CheckBox) findViewById(R.id.flashCheckBox);
		flashCheckBox.setChecked(prefs.getBoolean("useFlashValue" + suffix, false));
		flashCheckBox.setOnCheckedChangeListener(new FlashCheckListener(this));

		CheckBox autoOffCheckBox = (CheckBox) findViewById(R.id.autoOffCheckBox);
		autoOffCheckBox.setChecked(prefs.getBoolean("autoOffValue" + suffix, true));
		autoOffCheckBox.setOnCheckedChangeListener(new AutoOffCheckListener(this));

		CheckBox takePhotosCheckBox = (CheckBox) findViewById(R.id.takePhotosCheckBox);
		takePhotosCheckBox.setChecked(prefs.getInt("takePhotosSec" + suffix, 0) > 0);
		takePhotosCheckBox.setOnCheckedChangeListener(new TakePhotosCheckListener(this, takePhotosCheckBox));

		findViewById(R.id.toggleButton).setOnClickListener(new ToggleOverlayListener(this));
		findViewById(R.id.facebookButton).setOnClickListener(new FacebookClickListener(this));
		findViewById(R.id.infoButton).setOnClickListener(new ActionClickListener(this));

		if (!prefs.getBoolean("viewedReadFirstAlert", false)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.read_first_title)
					.setMessage(R.string.read_first_msg)
					.setPositiveButton("OK", new ReadFirstAlertOkListener(this))
					.setNegativeButton("Cancel", new ReadFirstAlertCancelListener(this))
					.show();
		}

		// Once licensed, LicenseCallback.a() has stored "licensed" and no start asks again.
		if (!prefs.getBoolean("licensed", false)) {
			new LicenseChecker().checkAccess(new LicenseCallback(this, (byte) 0));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	int getSelectedWidth() {
		return ((ResolutionItem) resolutionSpinner.getSelectedItem()).width;
	}

	int getSelectedHeight() {
		return ((ResolutionItem) resolutionSpinner.getSelectedItem()).height;
	}

	/**
	 * WidgetProvider starts the overlay with the unsuffixed (main screen) keys when the broadcast
	 * carries no widget id.
	 */
	void startOverlayService() {
		sendBroadcast(new Intent(this, WidgetProvider.class).setAction(WidgetProvider.UPDATE_WIDGET));
	}

	/**
	 * The same broadcast stops a running overlay; with none running nothing is sent.
	 */
	void stopOverlayService() {
		if (OverlayService.running) {
			startOverlayService();
		}
	}

	void onActionButtonClick() {
		startActivity(new Intent(this, InfoActivity.class));
	}

	void handleDialogChoice(int position) {
		if (position == 0) {
			LinkOpener.openMarketPage(this, getPackageName());
		}
	}

	void showRateDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_msg)
				.setPositiveButton("Rate", new PositionDialogClickListener(this, 0))
				.setNegativeButton("Close", new DestroyDialogListener(this))
				.show();
	}

	public void showMessage(String message, int code) {
		showDialog(getString(R.string.attention), message, code);
	}

	public void showError(String message, int code) {
		showDialog(getString(R.string.error), message, code);
	}

	private void showDialog(String title, String message, int code) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message + " (" + code + ")")
				.setPositiveButton("OK", new NoOpDialogListener(this))
				.show();
	}
}
