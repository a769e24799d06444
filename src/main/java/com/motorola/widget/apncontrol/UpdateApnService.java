/*
 * Bridges APN settings and the widget. While the service runs, a content observer on
 * AccessApnDataUtil.CONTENT_URI turns each change into an APN_CHANGED_MESSAGE broadcast. A
 * receiver handles UPDATE_APN_REQUEST from the widget's name button and RESET_MMS_MESSAGE from the
 * MMS dialog. Both are registered in onCreate and unregistered in onDestroy, so these requests are
 * acted on only between the widget's startService and stopService calls.
 */
package com.motorola.widget.apncontrol;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.IBinder;
import android.util.Log;

public class UpdateApnService extends Service{

    private static final String TAG = "UpdateApnService";
    private ContentObserver mContentObserver;
	private UpdateApnReceiver mReceiver;

    public void onCreate() {  
        Log.e(TAG, "onCreate");
        super.onCreate();  
        mReceiver = new UpdateApnReceiver();
        registerWithWidgetReceiver();
        registerWithSystemPreferChangeListener();
    }  
 
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
        Log.e(TAG, "onStart");
    }  
    
    private void registerWithSystemPreferChangeListener()
	{
		//Listen to the APN prefer change so that we can update our widget status
		Log.e(TAG, "registerWithSystemPreferChangeListener");
		// With a null Handler, onChange runs on a binder thread; it only sends a broadcast and
		// leaves the work to the widget's onReceive.
		mContentObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				Log.e(TAG, "onChange");
  				Intent intent = new Intent(AccessApnDataUtil.APN_CHANGED_MESSAGE);
				sendBroadcast(intent);
			}
		};
		
		ContentResolver resolver = getContentResolver(); 
		// Passing false means onChange fires only for notifications on this exact URI, not on its
		// descendants.
		resolver.registerContentObserver(AccessApnDataUtil.CONTENT_URI, false, mContentObserver); 
	}
    
    private void unregisterWithSystemPreferChangeListener()
	{
		Log.e(TAG, "unregisterWithSystemPreferChangeListener"); 		
		ContentResolver resolver = getContentResolver(); 
		resolver.unregisterContentObserver(mContentObserver); 
	}   
    
    private void registerWithWidgetReceiver() {
    	// Register to receive the widget requests.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccessApnDataUtil.UPDATE_APN_REQUEST);
        filter.addAction(AccessApnDataUtil.RESET_MMS_MESSAGE);
        // A sender must hold this permission for its broadcast to be delivered here.
        registerReceiver(mReceiver,filter,"com.motorola.widget.apncontrol.permission.APN_CONTROL",null);
	}
	
	private void unregisterWithWidgetReceiver() {
	// Un-Register interest to receive the widget requests.
        unregisterReceiver(mReceiver);
	}

    public void onDestroy() {
        Log.e(TAG, "onDestroy");
    	super.onDestroy();  
        unregisterWithWidgetReceiver();
        unregisterWithSystemPreferChangeListener();
    }  
  
    /**
     * Returning null means the service can only be started, never bound.
     */
    public IBinder onBind(Intent intent) {  
        return null;  
    }  
       
    /**
     * Static, so it holds no reference to the service and works only with the Context passed in
     * with each broadcast.
     */
    public static class UpdateApnReceiver extends BroadcastReceiver 
	{	
		static final String TAG = "UpdateApnReceiver";
		
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if(action.equals(AccessApnDataUtil.UPDATE_APN_REQUEST)){
				Log.e(TAG, "onReceive UPDATE_APN_REQUEST");
				if(AccessApnDataUtil.changeCurrentApnList(context) == true)
				{
					Log.e(TAG, "changeCurrentApnList successful");		
				}					
			} else if(action.equals(AccessApnDataUtil.RESET_MMS_MESSAGE)){
				Log.e(TAG, "onReceive RESET_MMS_MESSAGE");
				// When the extra is missing, the MMS state defaults to true.
				boolean mmsState = intent.getBooleanExtra("com.motorola.widget.apncontrol.resetmms", true);
                AccessApnDataUtil.resetMmsStatus(context.getContentResolver(),mmsState);
			}
			
			return;
		}	
	}
}
