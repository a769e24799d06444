/*
 * Opens DummyActivity as a launcher would for a widget, then checks its MMS dialog and the result
 * it finishes with.
 */
package com.motorola.widget.apncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The configure screen. */
@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest {

    private final WidgetHost host = new WidgetHost();

    private void assertResult(int code, Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        // The default -1 makes a missing widget id extra fail rather than match.
        assertEquals(host.widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void doneStoresMmsChoiceAndEnablesOnlyMmsWhileOff() {
        AccessApnDataUtil.storeMmsState(host.app, false);
        host.phone(AccessApnDataUtil.MOTOROLA, "00101", List.of("Web|web|default,mms|1|*"));
        host.place();
        host.tap(R.id.btn_status);
        Activity activity = host.configure();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.apn_control_mms_configure_title),
                shadowOf(dialog).getTitle());
        // The box starts unchecked because the MMS state was stored as false.
        assertFalse(dialog.getListView().isItemChecked(0));
        host.configureMms(true);
        assertTrue(AccessApnDataUtil.getMmsState(host.app));
        // Pressing Done with the box on stores true and, since data is off, turns only the mms
        // token back on from mms-off, leaving default-off.
        assertEquals("default-off,mms", host.types());
        assertResult(Activity.RESULT_OK, activity);
    }

    @Test
    public void cancelGivesCanceled() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101", List.of("Web|web|default|1|*"));
        host.place();
        Activity activity = host.configure();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        host.idle();
        assertResult(Activity.RESULT_CANCELED, activity);
    }

    @Test
    public void otherMakesGetToastAndCanceled() {
        host.phone("other", "00101", List.of());
        // No widget is placed; the id 7 goes in only through the intent and must come back in the
        // result.
        host.widgetId = 7;
        Activity activity = host.configure();
        // A brand other than AccessApnDataUtil.MOTOROLA gets the apn_control_moto_only toast and a
        // canceled result.
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.apn_control_moto_only)));
        assertResult(Activity.RESULT_CANCELED, activity);
    }
}
