/*
 * Configures a newly placed widget. It keeps the widget id from the launching intent, presets a
 * canceled result carrying that id, and on Motorola brands shows a one-checkbox MMS dialog over a
 * hidden window. Pressing Done saves the choice, notifies UpdateApnService through
 * RESET_MMS_MESSAGE when the widget is off, and returns RESULT_OK. Cancelling the dialog, or
 * running on any other brand, returns RESULT_CANCELED and finishes.
 */
package com.motorola.widget.apncontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class DummyActivity extends Activity implements
        DialogInterface.OnCancelListener {

    private final String TAG = "DummyActivity";
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id; it is still echoed back
     * in every result.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Context myContext; 
    private final int DIALOG_MMS_CONFIG = 1;
    private boolean mmsState = false;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        myContext = this;
        mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // Set up front so that any finish before Done reports a canceled configuration.
        setConfigureResult(Activity.RESULT_CANCELED);
        String brand = AccessApnDataUtil.getPhoneBrand();
        if (brand.equalsIgnoreCase(AccessApnDataUtil.MOTOROLA)) {
        	// The activity window is hidden so that only the dialog appears.
        	setVisible(false);
        	showDialog(DIALOG_MMS_CONFIG);
        	Toast.makeText(getBaseContext(),R.string.apn_control_mms_configure_hint,
        			Toast.LENGTH_LONG).show();
        }else{
        	Toast.makeText(getBaseContext(),R.string.apn_control_moto_only,
        			Toast.LENGTH_LONG).show();
        	setConfigureResult(Activity.RESULT_CANCELED);
            finish();
        	
        }
    }
    
    private void setConfigureResult(int result) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(result, resultValue);
    }
    

    protected Dialog onCreateDialog(int id) {
        CharSequence[] items = new CharSequence[1];
        items[0] = getString(R.string.apn_control_mms_configure_content);
        // Reloaded from preferences whenever the dialog is built. Checkbox clicks only change this
        // field, and nothing is saved until Done is pressed.
        mmsState = AccessApnDataUtil.getMmsState(this);
        boolean[] statusState = {mmsState};
        return (id == DIALOG_MMS_CONFIG ? new AlertDialog.Builder(this)
                .setTitle(R.string.apn_control_mms_configure_title)
                .setMultiChoiceItems(items, statusState, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                    	mmsState = isChecked;
                    }
                })               
                .setPositiveButton(R.string.apn_dialog_done, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removing the dialog rather than dismissing it makes the next showDialog
                        // rebuild it from the stored state.
                        removeDialog(DIALOG_MMS_CONFIG);
                        
                        // if widget status is disabled, update by broadcast now
                        // else it will be updated when turned to off.
                        AccessApnDataUtil.storeMmsState(DummyActivity.this,mmsState);
                        boolean status = AccessApnDataUtil.getStatus(myContext);
                        if(status==false){
                         	Intent intent = new Intent(AccessApnDataUtil.RESET_MMS_MESSAGE);
                        	// This extra name must match the key that
                        	// UpdateApnService.UpdateApnReceiver reads; that receiver treats a
                        	// missing extra as true.
                        	intent.putExtra("com.motorola.widget.apncontrol.resetmms",mmsState);
                        	sendBroadcast(intent);
                        }
                        
                        setConfigureResult(Activity.RESULT_OK);                        
                        finish();
                    }
                }).setOnCancelListener(this).create() : super.onCreateDialog(id));          
    }

    protected void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Back or an outside touch cancels the dialog, which ends the activity so the host receives
     * RESULT_CANCELED for this widget id.
     */
    public void onCancel(DialogInterface dialog) {
    	Log.e(TAG, "onCancel###");
    	setConfigureResult(Activity.RESULT_CANCELED);
        finish();
    }   
}
