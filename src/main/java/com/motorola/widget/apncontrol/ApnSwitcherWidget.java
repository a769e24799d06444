/*
 * Drives a home-screen widget that shows an on/off state and the name of the preferred APN, keeps
 * UpdateApnService running while widgets exist, and answers three broadcasts: APN_CHANGED_MESSAGE
 * from that service's content observer, UPDATE_STATUS_REQUEST from the widget's own status button,
 * and SIM_STATE_CHANGED. The on/off state lives in AccessApnDataUtil: getStatus reads it, and
 * createRemoteViews rewrites it on every redraw, so whatever state showWidget is given becomes the
 * stored one. The static simCardReady flag, shared by all calls in the process, decides whether
 * the APN name or the no-APN text is drawn.
 */
package com.motorola.widget.apncontrol;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class ApnSwitcherWidget extends AppWidgetProvider{
    private static final String TAG = "ApnSwitcherWidget";
    /**
     * Value of the preferred APN id that skips the mms-off type lookup in onReceive.
     */
    private static final int INVALIDAPNID = -1; 
	/**
	 * Starts true and only onEnabled clears it; it lasts only as long as the process, so a new
	 * process reads it as true again.
	 */
	private static boolean simCardReady = true;
      
    @Override  
    public void onDeleted(Context context, int[] appWidgetIds) {  
        Log.e(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }  
      
    @Override  
    public void onDisabled(Context context) {  
        Log.e(TAG, "onDisabled");
        super.onDisabled(context);
        // The service is stopped first. Then, only when the stored state is off and
        // switchApnState(true, false) returns true, the saved widget preferences are removed and
        // the restore toast is shown.
        stopApnService(context);
        boolean status = AccessApnDataUtil.getStatus(context);
        if(status==false){
            if(AccessApnDataUtil.switchApnState(context.getContentResolver(), true, false)==true){
                Log.e(TAG, "restoreApnState successful");
                AccessApnDataUtil.removeWidgetStatusfromPreference(context);
                Toast.makeText(context, R.string.apn_control_restore, Toast.LENGTH_LONG).show();
            }
        }
    }  
      
    @Override  
    public void onEnabled(Context context) {  
        Log.e(TAG, "onEnabled");
        super.onEnabled(context);
        startApnService(context);
        // Cleared before the operator check so that, with no SIM operator yet, later redraws show
        // the no-APN text until a LOADED SIM_STATE_CHANGED arrives.
        simCardReady = false;
        // The no-argument call gives the current operator and the Context call gives the one
        // stored by SimChanges; an empty current value is taken to mean no SIM is ready.
        String curOperator = AccessApnDataUtil.getSimOperator();
        String lastOperator = AccessApnDataUtil.getSimOperator(context);
        Log.e(TAG, "onEnabled with current/last operator:"+curOperator+"/"+lastOperator);
        if(!(curOperator.equals(""))){ //Simcard ready
            simCardReady = true;
            SimChanges(context,curOperator,lastOperator);
        }
    }  

    /**
     * Compares the current operator with the stored one; if they differ while the state is off, it
     * hands the previous operator and the MMS setting to AccessApnDataUtil.SimChanges. The current
     * operator is stored in every case, so a later call with the same SIM sees no change: last "A"
     * and current "B" calls through once and stores "B".
     */
    void SimChanges(Context context, String curOperator, String lastOperator){
		boolean status = AccessApnDataUtil.getStatus(context);
		boolean mmsState = AccessApnDataUtil.getMmsState(context);
		if(!(curOperator.equals(lastOperator))){ //SIM change
			if (status == false){ //do nothing if widget is on	
				AccessApnDataUtil.SimChanges(context.getContentResolver(), lastOperator, mmsState);
			}		
		} 
		AccessApnDataUtil.storeSimOperator(context,curOperator);	
    }
    
	void startApnService(Context context) {
		Intent i = new Intent(context, UpdateApnService.class);
		context.startService(i);
	}

	void stopApnService(Context context) {
		Intent i = new Intent(context, UpdateApnService.class);
		context.stopService(i);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
        Log.e(TAG, "onUpdate with simoperator"+AccessApnDataUtil.getSimOperator());			
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Started on every update so that the service feeding APN_CHANGED_MESSAGE is running.
		startApnService(context);
		
		boolean status = AccessApnDataUtil.getStatus(context);
		showWidget(context,appWidgetManager,appWidgetIds,status);
	}	  
	  
    @Override  
    public void onReceive(Context context, Intent intent) {  
    	
    	boolean mmsState = AccessApnDataUtil.getMmsState(context);
    	String brand = AccessApnDataUtil.getPhoneBrand();
    	Log.e(TAG, "onReceive branch:"+brand);
    	// Everything runs only when the brand matches, including the base-class dispatch at the
    	// end that calls onUpdate, onEnabled, onDisabled and onDeleted; on other brands this
    	// receiver does nothing.
    	if (brand.equalsIgnoreCase(AccessApnDataUtil.MOTOROLA)) { //only for motorola phones
        	// Read once before the action is checked, so both the APN-change branch and the
        	// status-toggle branch use the id that was preferred when the broadcast arrived.
        	int prefApnId = AccessApnDataUtil.getPreferredApnId(context.getContentResolver());
        	boolean status = AccessApnDataUtil.getStatus(context);
        	if(intent.getAction().equals(AccessApnDataUtil.APN_CHANGED_MESSAGE) ){ 
    			boolean showAppWidget = true;
    			// With the widget on, the change is only redrawn. With it off, an mms-off
    			// selection is rolled back, and any other id, including -1, is kept as the last
    			// valid one.
    			if(status==false){
    				Log.e(TAG, "APN_CHANGED_MESSAGE and currrent status is off with id"+prefApnId);
    				boolean mmstype = false;
       				final String offtype = "mms-off"; 
    				if (prefApnId != INVALIDAPNID)
    				{
    					String type = AccessApnDataUtil.getPreferredApnType(context.getContentResolver());
    					if(type!= null && (type.equalsIgnoreCase(offtype) == true))
    					{
    						mmstype = true;
    					}
    				}
    				
    				if(!mmstype){ //do not save id of apn that with mms-off type
    					AccessApnDataUtil.storeLastValidApnId(context, prefApnId);
    				}else{ //change to last valid id if mms-off type is selected
    					int lastvalid = AccessApnDataUtil.getLastValidApnId(context);
     					Toast.makeText(context, R.string.apn_control_mmstype_disable, Toast.LENGTH_LONG).show();
       					Log.e(TAG, "APN_CHANGED_MESSAGE and cuurent type is mms retore to last valid"+prefApnId);
    					// Selects the last stored valid id in place of the mms-off APN that was
    					// just chosen.
    					AccessApnDataUtil.setDefaultApn(context.getContentResolver(), lastvalid);
    				}
    				// A true result from detectApnChanged only adds a warning toast; the redraw
    				// below happens either way.
    				if(AccessApnDataUtil.detectApnChanged(context.getContentResolver(),mmsState) == true){
    	    			Toast.makeText(context, R.string.apn_control_warning, Toast.LENGTH_LONG).show();
    				}
    			}
    			
    			if (showAppWidget){
        			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ApnSwitcherWidget.class));
    			    showWidget(context,appWidgetManager,appWidgetIds,status);
    			}
    			  
    		} else if(intent.getAction().equals(AccessApnDataUtil.UPDATE_STATUS_REQUEST)){ 		
    	        Log.e(TAG, "GET STATUS UPDATE REQUEST");
    		    
    			// Example: with the state on, the preferred id is saved, switchApnState is passed
    			// false and the off layout is drawn, which through createRemoteViews also stores
    			// false. The next press goes the other way and saves no id.
    			if(status == true){ //from on->off: store new id to sharedPreference
    		        Log.e(TAG, "UPDATE_STATUS_REQUEST on-->off");
    				AccessApnDataUtil.storeLastValidApnId(context,prefApnId);
    		    }else{
    		        Log.e(TAG, "UPDATE_STATUS_REQUEST off-->on");
    		    }
    		
    	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ApnSwitcherWidget.class));
    		    AccessApnDataUtil.switchApnState(context.getContentResolver(),!status, mmsState);
    			showWidget(context,appWidgetManager,appWidgetIds,!status);
    		}else if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")){  //operator is only readable once the SIM is loaded
    			String simStatus = intent.getStringExtra("ss");
    			// Once a SIM has been seen, only LOADED passes. While simCardReady is false, every
    			// state falls through to a redraw, which keeps showing the no-APN text.
    			if(simCardReady && !"LOADED".equals(simStatus)) //a SIM loaded again, as after a restart, is still compared
    					return;
    			Log.e(TAG, "SimCard.ACTION_SIM_STATE_CHANGED" + simStatus);
    			// Only a loaded SIM marks the card ready and runs the operator comparison before
    			// the redraw.
    			if ("LOADED".equals(simStatus)) {
    				simCardReady = true;
    		        String curOperator = AccessApnDataUtil.getSimOperator();
    		        String lastOperator = AccessApnDataUtil.getSimOperator(context);
    		        Log.e(TAG, "onReceive with current/last operator:"+curOperator+"/"+lastOperator);
    		        SimChanges(context,curOperator,lastOperator);
    			}
    			
	         	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	         	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ApnSwitcherWidget.class));
	         	showWidget(context,appWidgetManager,appWidgetIds,status);
    		}
    		
    		// Lets AppWidgetProvider route its own actions to onUpdate and the other callbacks;
    		// the custom actions handled above pass through it as well.
    		super.onReceive(context, intent);
    	}
    }  
    
    /**
     * Every widget instance gets the same views, built once.
     */
    private void showWidget(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds,boolean status){
  		RemoteViews remoteView = createRemoteViews(context,status);
		appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
    }
    
    /**
     * Picks the on or off layout, wires the status button to UPDATE_STATUS_REQUEST, stores the
     * given state as the widget state and fills in the name text. The name button sends
     * UPDATE_APN_REQUEST only in the on layout; in the off layout it gets no click action.
     */
    private RemoteViews createRemoteViews(Context context,boolean status) {
        Log.e(TAG, "status ="+status);
        RemoteViews remoteView = null; 
        if(status==true){        	
        	remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_apnswitcher);  //widget on
        }else{     	
        	remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_apnswitcher_off);  //widget off   
        }
        
        // Every widget will be supplied with the status button.
        Intent i = new Intent(AccessApnDataUtil.UPDATE_STATUS_REQUEST);
        // Request code -1 with FLAG_UPDATE_CURRENT gives every redraw the same PendingIntent for
        // this action.
        PendingIntent pi = PendingIntent.getBroadcast(context, -1, i,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.btn_status, pi);
        
        // Store the widget state.
        AccessApnDataUtil.storeStatus(context,status);

        // Falls back to the first APN name when no preferred name is returned. If both return
        // null, or simCardReady is false, the no-APN string is shown.
        String curApnName = AccessApnDataUtil.getPreferredApnName(context.getContentResolver());
        if (curApnName == null) {
            Log.e(TAG, "first");
            curApnName = AccessApnDataUtil.getFirstApnName(context.getContentResolver());
        }
        
        if ((curApnName!=null) && (simCardReady)){
            Log.e(TAG, "current apn is :"+curApnName);
            // SIM is ready
            remoteView.setTextViewText(R.id.tx_name, curApnName);
        }
        else {
            // SIM is not ready
            remoteView.setTextViewText(R.id.tx_name, context.getString(R.string.apn_control_noapn));
        }

        // if not disabled(grey out), show apn configuration button.
        if(status){
            Log.e(TAG, "createRemoteViews with status on ");
            // Handled by UpdateApnService's receiver, which exists only while that service runs.
            Intent i2 = new Intent(AccessApnDataUtil.UPDATE_APN_REQUEST); //send UPDATE_APN_REQUEST when name button is clicked
            PendingIntent pi2 = PendingIntent.getBroadcast(context, -1, i2,PendingIntent.FLAG_UPDATE_CURRENT);
        	remoteView.setOnClickPendingIntent(R.id.btn_name, pi2);
        }else{
            Log.e(TAG, "createRemoteViews with status off ");        	
        }

        return remoteView;
    }
    
}
