/*
 * Calls AccessApnDataUtil's static helpers directly, with no widget placed, against APN rows
 * written by WidgetHost.phone. The tests cover name and availability lookups, cycling the
 * preferred APN, rewriting type tokens to switch data off and on, and the operator, status and APN
 * id kept in the app's storage. Each test lists its rows afresh, and the ids it expects are the
 * row numbers 1, 2, 3 in listing order.
 */
package com.motorola.widget.apncontrol;

import static com.motorola.widget.apncontrol.AccessApnDataUtil.changeCurrentApnList;
import static com.motorola.widget.apncontrol.AccessApnDataUtil.getPreferredApnId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import telephony.ApnProvider;

/** The APN lookups, cycling, switching and saved state, against the APN database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccessApnDataUtilTest {

    private final WidgetHost host = new WidgetHost();
    private final ContentResolver resolver = host.resolver;

    private void setCurrent(String name, int current) {
        ContentValues values = new ContentValues();
        values.put("current", current);
        // A null name sends a null selection, which matches every row, so setCurrent(null, 0)
        // marks all APNs as not current.
        resolver.update(ApnProvider.CARRIERS, values, name == null ? null : "name=?",
                name == null ? null : new String[] {name});
    }

    private boolean toasted(int text) {
        return host.app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void looksUpApnNameByIdAndAvailabilityByName() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101",
                List.of("Internet|internet|default|1|*", "Roaming|roam|default|0"));
        // Id 2 names Roaming even though it is not current, and id 9 has no row and gives null.
        // Availability instead needs a current row, so Roaming is false while INTERNET finds
        // Internet regardless of case.
        assertEquals("Roaming", AccessApnDataUtil.getPreferredApnName(resolver, 2));
        assertNull(AccessApnDataUtil.getPreferredApnName(resolver, 9));
        assertTrue(AccessApnDataUtil.isApnAvailable(resolver, "INTERNET"));
        assertFalse(AccessApnDataUtil.isApnAvailable(resolver, "Roaming"));
        assertFalse(AccessApnDataUtil.isApnAvailable(resolver, null));
    }

    @Test
    public void nextApnWrapsSkipsMmsOnlyAndReportsOnlyOneOrInvalid() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101",
                List.of("A|a|default|1", "M|m|MMS|1", "B|b||1|*", "Old|o|default|0"));
        // Rows are A=1, M=2 of type MMS, B=3 preferred with a null type, and Old=4 not current.
        // From 3, Old is skipped and the cycle wraps to 1; from 1, M is skipped (uppercase MMS
        // still counts as mms) and the cycle lands on 3.
        assertTrue(changeCurrentApnList(host.app));
        assertEquals(1, getPreferredApnId(resolver));
        assertTrue(changeCurrentApnList(host.app));
        assertEquals(3, getPreferredApnId(resolver));
        host.pick(4);
        // Old is picked but not current, so the next call falls back to id 1 and shows the
        // apn_control_prefer_is_invalid toast.
        assertTrue(changeCurrentApnList(host.app));
        assertEquals(1, getPreferredApnId(resolver));
        assertTrue(toasted(R.string.apn_control_prefer_is_invalid));
        setCurrent("B", 0);
        // With B not current, A is the only candidate, so the call returns false and keeps 1.
        assertFalse(changeCurrentApnList(host.app));
        assertEquals(1, getPreferredApnId(resolver));
        assertTrue(toasted(R.string.apn_control_only_one));
        setCurrent(null, 0);
        assertFalse(changeCurrentApnList(host.app));
    }

    @Test
    public void switchingRewritesOnlyTheTokensItShould() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101",
                List.of("Web|web|default,mms|1", "M|m|mms|1", "U|u||1", "Old|o|default-off|0"));
        // Switching off with true appends -off to each token of current rows only: default becomes
        // default-off, mms stays, a null type becomes -off, and the non-current Old row keeps
        // default-off.
        assertTrue(AccessApnDataUtil.switchApnState(resolver, false, true));
        assertEquals("default-off,mms; mms; -off; default-off", host.types());
        assertFalse(AccessApnDataUtil.detectApnChanged(resolver, true));
        assertTrue(AccessApnDataUtil.resetMmsStatus(resolver, false));
        assertEquals("default-off,mms-off; mms-off; -off; default-off", host.types());
        // Switching on strips -off from every row, Old included, and a bare -off turns back to
        // null.
        assertTrue(AccessApnDataUtil.switchApnState(resolver, true, true));
        assertEquals("default,mms; mms; null; default", host.types());
        // Off with false turns mms tokens off too, and Old, now default, is left alone because it
        // is not current.
        assertTrue(AccessApnDataUtil.switchApnState(resolver, false, false));
        assertEquals("default-off,mms-off; mms-off; -off; default", host.types());
        setCurrent(null, 0);
        assertTrue(AccessApnDataUtil.switchApnState(resolver, false, false));
    }

    @Test
    public void savedStateFallsBackToLiveValues() {
        host.phone(AccessApnDataUtil.MOTOROLA, "00101", List.of("A|a|default|1|*"));
        AccessApnDataUtil.storeSimOperator(host.app, "00202");
        // Until a status is stored, getSimOperator gives the live 00101 rather than the saved
        // 00202.
        assertEquals("00101", AccessApnDataUtil.getSimOperator(host.app));
        AccessApnDataUtil.storeStatus(host.app, true);
        assertEquals("00202", AccessApnDataUtil.getSimOperator(host.app));
        // With nothing stored, the last valid id is the preferred APN's id 1; storing -1 after 5
        // still reads back 5.
        assertEquals(1, AccessApnDataUtil.getLastValidApnId(host.app));
        AccessApnDataUtil.storeLastValidApnId(host.app, 5);
        AccessApnDataUtil.storeLastValidApnId(host.app, -1);
        assertEquals(5, AccessApnDataUtil.getLastValidApnId(host.app));
    }
}
