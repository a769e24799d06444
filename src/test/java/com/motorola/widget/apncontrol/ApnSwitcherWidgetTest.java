/*
 * Drives ApnSwitcherWidget through WidgetHost the way the launcher and phone would. Each test sets
 * up the phone and places the widget, then taps, picks or adds APNs, loads a SIM or removes the
 * widget. It then checks the shown layout and name, the APN type strings, the preferred id,
 * toasts, and whether a receiver for UPDATE_APN_REQUEST is registered. WidgetHost steps end with
 * idle(), so broadcasts, change notifications and service starts and stops are handled before each
 * assertion.
 */
package com.motorola.widget.apncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import telephony.ApnProvider;

/** The widget as the launcher and the phone drive it. */
@RunWith(RobolectricTestRunner.class)
public class ApnSwitcherWidgetTest {

    private final WidgetHost host = new WidgetHost();

    /**
     * Rows are Internet=1 preferred, Picture messages=2 of type mms, Tethering=3 with a null type,
     * and Roaming=4 not current.
     */
    private void motorola(String operator) {
        host.phone(AccessApnDataUtil.MOTOROLA, operator, List.of(
                "Internet|internet|default,supl|1|*", "Picture messages|mms|mms|1",
                "Tethering|hotspot||1", "Roaming|roam|default|0"));
    }

    private boolean toasted(int text) {
        return ShadowToast.showedToast(host.app.getString(text));
    }

    private boolean serviceRuns() {
        // The service is taken as running while some receiver for UPDATE_APN_REQUEST is
        // registered.
        return !shadowOf(host.app).getReceiversForIntent(
                new Intent(AccessApnDataUtil.UPDATE_APN_REQUEST)).isEmpty();
    }

    @Test
    public void placingWithNewSimWhileOffReappliesOffToCurrentApns() {
        AccessApnDataUtil.storeStatus(host.app, false);
        AccessApnDataUtil.storeSimOperator(host.app, "00101");
        host.phone(AccessApnDataUtil.MOTOROLA, "00202", List.of("Internet|internet|default-off|1|*",
                "Picture messages|mms|mms-off|1", "Roaming|roam|default-off|0"));
        // The saved status is off and the saved operator 00101 differs from the live 00202.
        // Placing is expected to leave Internet default-off, turn the mms row back to plain mms
        // and the non-current Roaming row back to default, and save 00202.
        host.place();
        assertTrue(serviceRuns());
        assertEquals("default-off; mms; default", host.types());
        assertEquals("00202", AccessApnDataUtil.getSimOperator(host.app));
    }

    @Test
    public void showsStatusAndPreferredApn() {
        motorola("00101");
        host.place();
        assertEquals("on Internet", host.shown());
    }

    @Test
    public void nameFallsBackToFirstCurrentApnThenToNoApn() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101",
                List.of("Roaming|roam|default|0", "Tethering|hotspot|dun|1"));
        host.place();
        // No APN is picked, so the first current row, Tethering, is named; once no row is current,
        // the apn_control_noapn text shows instead.
        assertEquals("on Tethering", host.shown());
        ContentValues values = new ContentValues();
        values.put("current", 0);
        host.resolver.update(ApnProvider.CARRIERS, values, null, null);
        host.idle();
        assertEquals("on " + host.app.getString(R.string.apn_control_noapn), host.shown());
    }

    @Test
    public void tappingNameCyclesToNextNonMmsApn() throws Exception {
        motorola("00101");
        host.place();
        // From Internet=1 the tap skips the mms row 2 and lands on Tethering=3.
        host.tap(R.id.btn_name);
        assertEquals("on Tethering", host.shown());
        assertEquals(3, AccessApnDataUtil.getPreferredApnId(host.resolver));
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        shadowOf(host.app.getPackageManager()).installPackage(other);
        // The same request sent from another installed package's context must leave the preferred
        // APN at 3.
        host.app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(AccessApnDataUtil.UPDATE_APN_REQUEST));
        host.idle();
        assertEquals(3, AccessApnDataUtil.getPreferredApnId(host.resolver));
    }

    @Test
    public void tappingStatusSwitchesDataOffAndOn() {
        motorola("00101");
        host.place();
        host.tap(R.id.btn_status);
        assertEquals("off Internet", host.shown());
        // When off, every token of current rows gets -off except mms, the null type becomes -off,
        // and the non-current Roaming row is left as default.
        assertEquals("default-off,supl-off; mms; -off; default", host.types());
        host.tap(R.id.btn_name);
        // While off, the name tap leaves the preferred APN at 1.
        assertEquals(1, AccessApnDataUtil.getPreferredApnId(host.resolver));
        host.tap(R.id.btn_status);
        assertEquals("on Internet", host.shown());
        assertEquals("default,supl; mms; null; default", host.types());
    }

    @Test
    public void whileOffPickedMmsApnIsUndoneAndAddedApnDisabled() {
        AccessApnDataUtil.storeMmsState(host.app, false);
        motorola("00101");
        host.place();
        host.tap(R.id.btn_status);
        // With data off and the MMS state off, picking the mms APN is undone back to 1 with a
        // toast. The added Other row, id 5, is switched to default-off at once with a warning.
        host.pick(2);
        host.idle();
        assertTrue(toasted(R.string.apn_control_mmstype_disable));
        assertEquals(1, AccessApnDataUtil.getPreferredApnId(host.resolver));
        host.add("Other", "other", "default", 1);
        host.idle();
        assertTrue(toasted(R.string.apn_control_warning));
        assertEquals("default-off,supl-off; mms-off; -off; default; default-off", host.types());
    }

    @Test
    public void simLoadedLaterShowsApnAndLeavesApnsWhileOn() {
        AccessApnDataUtil.storeSimOperator(host.app, "00202");
        motorola("");
        host.place();
        // An empty operator means no SIM yet, so no APN name shows even though Internet is
        // preferred.
        assertEquals("on " + host.app.getString(R.string.apn_control_noapn), host.shown());
        ShadowSystemProperties.override(AccessApnDataUtil.PROPERTY_SIM_OPERATOR_NUMERIC, "00101");
        host.simLoaded();
        assertEquals("on Internet", host.shown());
        assertEquals("00101", AccessApnDataUtil.getSimOperator(host.app));
        // Data is on, so the SIM change leaves the rows as they were and only the saved operator
        // follows it.
        assertEquals("default,supl; mms; null; default", host.types());
        ShadowSystemProperties.override(AccessApnDataUtil.PROPERTY_SIM_OPERATOR_NUMERIC, "00202");
        host.simLoaded();
        assertEquals("00202", AccessApnDataUtil.getSimOperator(host.app));
    }

    @Test
    public void removingLastWidgetWhileOffRestoresApns() {
        motorola("00101");
        host.place();
        host.tap(R.id.btn_status);
        host.remove();
        // Removing the last widget while off restores the rows, toasts, stores status on and stops
        // the service.
        assertEquals("default,supl; mms; null; default", host.types());
        assertTrue(toasted(R.string.apn_control_restore));
        assertTrue(AccessApnDataUtil.getStatus(host.app));
        assertFalse(serviceRuns());
    }

    @Test
    public void otherMakesAreIgnored() {
        host.phone("other", "00101", List.of("Internet|internet|default|1|*"));
        host.place();
        host.app.sendBroadcast(new Intent(AccessApnDataUtil.UPDATE_STATUS_REQUEST));
        host.idle();
        // With a brand other than AccessApnDataUtil.MOTOROLA, the status request changes no row
        // and no service starts.
        assertEquals("default", host.types());
        assertFalse(serviceRuns());
    }
}
