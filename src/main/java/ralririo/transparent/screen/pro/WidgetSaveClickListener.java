/*
 * Finishes widget configuration by saving the typed title through WidgetProvider.setWidgetTitle.
 * It then returns RESULT_OK with EXTRA_APPWIDGET_ID, which the widget host requires from a
 * configuration activity before it keeps the new widget.
 */
package ralririo.transparent.screen.pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

final class WidgetSaveClickListener implements View.OnClickListener {
    final MainActivity activity;

    WidgetSaveClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View v) {

        // The title comes from widgetNameEditText and is saved for activity.appWidgetId, the
        // widget being configured.
        WidgetProvider.setWidgetTitle(activity, AppWidgetManager.getInstance( activity ), activity.appWidgetId,
                (( EditText ) activity.findViewById(R.id.widgetNameEditText)).getEditableText().toString());

        Intent resultValue = new Intent();
        resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId );

            activity.setResult( Activity.RESULT_OK, resultValue );
            activity.finish();
    }
}
