/*
 * Foreground service that holds the overlay. A start intent carrying all seven settings creates an
 * OverlayController; stopOverlay or stopping the service tears the controller down and runs
 * OverlayCleanup. The static running flag and instance let widgets and listeners check and stop
 * the service without binding to it.
 */
package ralririo.transparent.screen.pro;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import ralririo.OverlayCleanup;

public class OverlayService extends Service{

    public static OverlayService instance;
    /**
     * True from onCreate until the end of onDestroy; callers read it to choose between starting
     * and stopping the overlay.
     */
    public static boolean running = false;
    private BroadcastReceiver screenOffReceiver = null;
    
    private static OverlayController controller;
    
    /**
     * Settings copied from the start intent; they are assigned before the controller is
     * constructed with this service.
     */
    public int resolutionWidth = 0;
    public int resolutionHeight = 0;
    public int alphaValue = 0;
    public int rotation = 0;
    public int takePhotosSec = 0;
    public boolean useFlash = false; 
    boolean autoOff = true;
    
    private final static int ID = 1;

	@Override
    public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Static so that callers without a service reference can stop it; the cleanup runs even when
	 * no instance exists.
	 */
	public static void stopOverlay(){
		if(instance != null){
			instance.stopSelf();
		}
		OverlayCleanup.cleanUp();
	}
	
    @Override
    public void onCreate() {
    	
		super.onCreate();
		
		running = true;
		instance = this;

		// Screen-off broadcasts reach ScreenOffReceiver while the service lives; onDestroy
		// unregisters it.
		IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffReceiver(this);
		registerReceiver(screenOffReceiver, screenOffIntentFilter);

	    Notification notification = new Notification(R.drawable.notification_icon, getString(R.string.app_name), System.currentTimeMillis());
	    
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		String notificationText = getString(R.string.message_notification);
	    String title = getString(R.string.app_name);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HideActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
	    notification.setLatestEventInfo(this, title, notificationText, pendingIntent);
	    // Running in the foreground with this ongoing notification, whose tap opens HideActivity,
	    // makes the system far less likely to kill the service.
	    super.startForeground(ID, notification);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
        if (screenOffReceiver != null) {
        	unregisterReceiver(screenOffReceiver);
        }
        
        if(controller != null){
        	controller.destroy();
        }
    	controller = null;
    	
        OverlayCleanup.cleanUp();
        
        running = false;
    }


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent arrives when the system restarts the service after returning START_STICKY;
		// in that case no new settings are read.
		if(intent != null){
			Bundle bundle = null;
			try{
				bundle = intent.getExtras();
			}catch(Exception e){

			}
			if (bundle != null && !bundle.isEmpty()){
				
				// All seven keys must be present, matching the extras WidgetProvider puts; a
				// partial set is treated as an error.
				if(	bundle.containsKey("resolutionWidth")
						 && bundle.containsKey("resolutionHeight")
						 && bundle.containsKey("alphaValue")
						 && bundle.containsKey("rotation")
						 && bundle.containsKey("useFlash")
						 && bundle.containsKey("takePhotosSec")
						 && bundle.containsKey("autoOffValue")){
	    			
	    			resolutionWidth = bundle.getInt("resolutionWidth");
	    			resolutionHeight = bundle.getInt("resolutionHeight"); 
	    			alphaValue = bundle.getInt("alphaValue");
	    			rotation = bundle.getInt("rotation");
	    			useFlash = bundle.getBoolean("useFlash");
	    			takePhotosSec = bundle.getInt("takePhotosSec");
	    			autoOff = bundle.getBoolean("autoOffValue");
	    			
	    			controller = new OverlayController(this); 
	    			
				}else{
					// The error is reported through MainActivity's static instance, and then the
					// service stops itself.
					MainActivity.instance.showMessage(this.getBaseContext().getString(R.string.something_wrong), 513);
					stopSelf();
				    return START_STICKY_COMPATIBILITY;
				}
			}
		}
		
		return START_STICKY;
	}
}
