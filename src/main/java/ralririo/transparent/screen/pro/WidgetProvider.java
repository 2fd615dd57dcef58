/*
 * Home-screen widget that toggles the overlay. Each widget's tap sends an UPDATE_WIDGET broadcast
 * back to this provider carrying the widget id. onReceive then either starts OverlayService with
 * that widget's saved settings or stops it, and redraws every widget with a coloured or grey icon.
 * Titles are saved under widgetTitle_ plus the id and reused on each redraw; all other state lives
 * in the TransparentScreen preferences and OverlayService.running.
 */
package ralririo.transparent.screen.pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Custom action for widget taps; onReceive ignores every other action after letting the base
     * class handle it.
     */
    public static final String UPDATE_WIDGET = "updateWidget";
    /**
     * These seven names double as extra keys for OverlayService, which rejects a start intent
     * missing any of them; several also serve as preference key prefixes.
     */
    public static final String RESOLUTION_WIDTH = "resolutionWidth";
    public static final String RESOLUTION_HEIGHT = "resolutionHeight";
    public static final String ALPHA_VALUE = "alphaValue";
    public static final String ROTATION = "rotation";
    public static final String USE_FLASH = "useFlash";
    public static final String TAKE_PHOTOS_SEC = "takePhotosSec";
    static final String AUTO_OFF_VALUE = "autoOffValue";
    /**
     * Redraw modes: NO_CHANGE draws from OverlayService.running, while TURNED_ON and TURNED_OFF
     * force the icon, because right after startService or stopOverlay the flag has not yet
     * changed.
     */
    private static final int STATE_NO_CHANGE = 0;
    private static final int STATE_TURNED_ON = 1;
    private static final int STATE_TURNED_OFF = 2;
    public static final String WIDGET_TITLE_STRING = "widgetTitle";
    public static final String WIDGET_INDEX_STRING = "WidgetId";

    /**
     * Called when a widget is configured: it saves the title, shows it with the grey idle icon,
     * and wires both the icon and the layout to the tap broadcast for this one id.
     */
    static void setWidgetTitle(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId, String widgetTitle) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        SharedPreferences prefs = context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(WIDGET_TITLE_STRING + "_" + mAppWidgetId, widgetTitle);
        editor.commit();

        remoteViews.setTextViewText(R.id.widgetTitle, widgetTitle);

        remoteViews.setImageViewResource(R.id.widgetImageView, R.drawable.ts_icon_grey);

        Intent intent = new Intent(context, WidgetProvider.class);

        intent.setAction(UPDATE_WIDGET);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {mAppWidgetId});
        intent.putExtra(WIDGET_INDEX_STRING, mAppWidgetId);

        // one request code per widget so each widget keeps its own extras
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mAppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widgetRelativeLayout, pendingIntent);

        appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
    }

    /**
     * Redraws every widget of this provider found through AppWidgetManager; the appWidgetIds
     * argument only goes into the click intents' extras and does not decide which widgets are
     * drawn.
     */
    private static void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int updateType){

        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int mAppWidgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

            // A forced state wins over the running flag, and with NO_CHANGE the icon follows the
            // flag, so exactly one branch sets the icon for each of the three modes.
            if((OverlayService.running && updateType == STATE_NO_CHANGE) || updateType == STATE_TURNED_ON){
                remoteViews.setImageViewResource(R.id.widgetImageView, R.drawable.ts_icon);
            }else if((!OverlayService.running && updateType == STATE_NO_CHANGE) || updateType == STATE_TURNED_OFF){
                remoteViews.setImageViewResource(R.id.widgetImageView, R.drawable.ts_icon_grey);
            }

            SharedPreferences prefs = context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE);

            // A widget with no saved title shows an empty string.
            String widgetTitle = prefs.getString(WIDGET_TITLE_STRING+"_"+mAppWidgetId, "");

            remoteViews.setTextViewText(R.id.widgetTitle, widgetTitle);

            Intent intent = new Intent(context, WidgetProvider.class);

            intent.setAction(UPDATE_WIDGET);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra(WIDGET_INDEX_STRING, mAppWidgetId);

            // one request code per widget so each widget keeps its own extras
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mAppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widgetRelativeLayout, pendingIntent);

            appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)	{

        // The base class dispatches standard widget broadcasts, such as updates, to onUpdate, so
        // it must run before the action check returns.
        super.onReceive(context, intent);

        if (!intent.getAction().equals(UPDATE_WIDGET)){
            return;
        }

        int updateType = STATE_NO_CHANGE;
        try{
            // A stopped overlay is started and a running one is stopped; updateType records which,
            // so that the icons can be forced.
            if(!OverlayService.running){
                updateType = STATE_TURNED_ON;
                // Without a widget id extra, the suffix stays empty and the main-settings keys are
                // read; widget 7 reads keys such as alphaValue_7.
                int widgetId = -1;
                if(intent.hasExtra(WidgetProvider.WIDGET_INDEX_STRING)){
                    widgetId = intent.getIntExtra(WidgetProvider.WIDGET_INDEX_STRING, -1);
                }
                String widgetIdText = "";
                if(widgetId == -1){
                    widgetIdText = "";
                }else{
                    widgetIdText = "_" + widgetId;
                }
                int selectedWidgetScreenResolutionWidth = context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getInt("selectedResolutionWidth" + widgetIdText, 0);
                int selectedWidgetScreenResolutionHeight = context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getInt("selectedResolutionHeight" + widgetIdText, 0);
                Intent intentService = new Intent(context, OverlayService.class);
                intentService.putExtra(RESOLUTION_WIDTH, selectedWidgetScreenResolutionWidth);
                intentService.putExtra(RESOLUTION_HEIGHT, selectedWidgetScreenResolutionHeight);
                // Defaults when a key is missing: alpha 40, rotation 0, flash off, no photos,
                // auto-off on, and a resolution of 0 by 0.
                intentService.putExtra(ALPHA_VALUE, context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getInt(ALPHA_VALUE+widgetIdText, 40));
                intentService.putExtra(ROTATION, context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getInt(ROTATION+widgetIdText, 0));
                // Flash is stored as useFlashValue, so "Value" is appended to USE_FLASH before the
                // suffix.
                intentService.putExtra(USE_FLASH, context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getBoolean(USE_FLASH+"Value"+widgetIdText, false));
                intentService.putExtra(TAKE_PHOTOS_SEC, context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getInt(TAKE_PHOTOS_SEC + widgetIdText, 0));
                intentService.putExtra(AUTO_OFF_VALUE, context.getSharedPreferences("TransparentScreen", Context.MODE_PRIVATE).getBoolean(AUTO_OFF_VALUE + widgetIdText, true));
                context.startService(intentService);
            }else{
                updateType = STATE_TURNED_OFF;
                OverlayService.stopOverlay();
            }
        }catch(Exception e){
            // Any failure leaves NO_CHANGE, which skips the redraw below and leaves the icons as
            // they were.
            updateType = STATE_NO_CHANGE;
        }

        if(updateType != STATE_NO_CHANGE){
            // Collects every widget id of this provider, so all widgets change colour, not only
            // the tapped one.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName name = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
            int [] allWidgetIds = appWidgetManager.getAppWidgetIds(name);
            refreshWidgets(context, appWidgetManager, allWidgetIds, updateType);
        }
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)	{

        // Periodic and host-requested updates redraw from the current running flag.
        refreshWidgets(context, appWidgetManager, appWidgetIds, STATE_NO_CHANGE);
    }
}
