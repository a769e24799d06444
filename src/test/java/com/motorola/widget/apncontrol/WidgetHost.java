/*
 * Plays the Android side for tests and for run(). phone() writes system properties and APN rows
 * through ApnProvider, while place, remove, tap and configure act as the launcher and add, pick
 * and simLoaded as the phone. idle() pumps the main looper and the service lifecycle after each
 * step. Shared state lives in the fields: widgetId from place(), the service controller that
 * idle() creates and destroys, and the toast count that print() compares. Every caller runs
 * phone() before place().
 */
package com.motorola.widget.apncontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import telephony.ApnProvider;

/**
 * The start: runs the widget on a phone that Robolectric stands in for, and does the launcher's
 * and the phone's part. mvn -q test -Dtest=WidgetHost [-Dbrand=MAKE] [-Doperator=NUMERIC]
 * [-Dapns=FILE] [-Dactions=ACTION,...], where ACTION is tap-name, tap-status,
 * configure-mms=on|off, sim-loaded[=NUMERIC], pick=ID, add=NAME:APN:TYPE or remove. The tests
 * take the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost {

    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();
    /**
     * Set by place() and read by view(), remove() and configure(); a test may also set it
     * directly.
     */
    int widgetId;
    /**
     * Null while no service runs; kept so that idle() destroys the same instance it created.
     */
    private ServiceController<UpdateApnService> service;
    private int toasts;

    /**
     * The device: its make, its SIM operator (empty: SIM not ready) and its APN database, one APN
     * a line as "name|apn|type|current", with "|*" after the preferred one.
     */
    void phone(String brand, String operator, List<String> apns) {
        ShadowSystemProperties.override(AccessApnDataUtil.PROPERTY_BRAND, brand);
        ShadowSystemProperties.override(AccessApnDataUtil.PROPERTY_SIM_OPERATOR_NUMERIC, operator);
        // Registers ApnProvider under the authority telephony so the app's resolver reaches the
        // APN rows.
        Robolectric.setupContentProvider(ApnProvider.class, "telephony");
        for (String line : apns) {
            // The bar is escaped because split takes a regex. "B|b||1|*" gives B, b, an empty
            // type, current 1 and a pick, while "A|a" gives a null type and current 1.
            String[] field = line.split("\\|");
            long id = add(field[0], field[1], field.length > 2 ? field[2] : "",
                    field.length > 3 ? Integer.parseInt(field[3]) : 1);
            if (field.length > 4 && field[4].equals("*")) {
                pick(id);
            }
        }
    }

    /** The phone's settings add an APN. */
    long add(String name, String apn, String type, int current) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("apn", apn);
        // An empty type is stored as SQL null, which types() prints as null.
        values.put("type", type.isEmpty() ? null : type);
        values.put("current", current);
        return ContentUris.parseId(resolver.insert(ApnProvider.CARRIERS, values));
    }

    /** The phone's settings choose the preferred APN. */
    void pick(long id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        // The preferapn update replaces any earlier pick rather than adding a second one.
        resolver.update(ApnProvider.PREFERRED_APN, values, null, null);
    }

    /** The launcher places one widget. */
    void place() {
        // createWidget creates the provider and runs its first update for the new id; idle() then
        // delivers what that update queued.
        widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(ApnSwitcherWidget.class, R.layout.widget_apnswitcher);
        idle();
    }

    /** The launcher removes the last widget. */
    void remove() {
        // Only ACTION_APPWIDGET_DISABLED is delivered, straight to the provider's onReceive, as
        // the system sends it when the last instance goes.
        shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(widgetId)
                .onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        idle();
    }

    View view() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    void tap(int viewId) {
        view().findViewById(viewId).performClick();
        idle();
    }

    /** The layout shown (on or off) and the APN name in it. */
    String shown() {
        return view().getTag() + " " + ((TextView) view().findViewById(R.id.tx_name)).getText();
    }

    void simLoaded() {
        // The new operator property must be set before this; the broadcast only announces LOADED
        // in the ss extra.
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED")
                .putExtra("ss", "LOADED"));
        idle();
    }

    /** The launcher opens the configure screen for the widget. */
    Activity configure() {
        Intent intent = new Intent(app, DummyActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() runs create, start and resume, so the dialog is already showing, or the activity
        // already finishing, when this returns.
        return Robolectric.buildActivity(DummyActivity.class, intent).setup().get();
    }

    /** Sets the configure dialog's checkbox and presses Done. */
    void configureMms(boolean keep) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem toggles the item, so it is clicked only when the checked state differs from
        // keep.
        if (dialog.getListView().isItemChecked(0) != keep) {
            shadowOf(dialog).clickOnItem(0);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Delivers what is queued, and creates or destroys the service as Android would. */
    void idle() {
        // Runs queued main-looper work: broadcasts, posted tasks and content-change callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadowApp = shadowOf(app);
        // Every queued start request is consumed, but only the first creates the service, since
        // Android keeps one instance. Only onCreate runs here, never onStartCommand.
        while (shadowApp.getNextStartedService() != null) {
            if (service == null) {
                service = Robolectric.buildService(UpdateApnService.class).create();
            }
        }
        // One stop request is handled per call; a stop with no service running is consumed and
        // ignored.
        if (shadowApp.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The type of each APN, in id order. */
    String types() {
        StringBuilder types = new StringBuilder();
        // Sorted by _id so that a position in the string is the row id; for example, "default-off;
        // mms; default" covers rows 1 to 3.
        try (Cursor c = resolver.query(ApnProvider.CARRIERS, new String[] {"type"}, null, null,
                "_id")) {
            while (c.moveToNext()) {
                types.append(types.length() == 0 ? "" : "; ").append(c.getString(0));
            }
        }
        return types.toString();
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder(step + ": widget " + shown());
        // A toast is reported only if one was shown since the last print, and then only the latest
        // one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
        }
        out.append(", preferred APN ").append(AccessApnDataUtil.getPreferredApnId(resolver));
        try (Cursor c = resolver.query(ApnProvider.CARRIERS,
                new String[] {"_id", "name", "apn", "type", "current"}, null, null, "_id")) {
            while (c.moveToNext()) {
                out.append(String.format("%n  %d %s | %s | %s | current=%d", c.getInt(0),
                        c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        }
        System.out.println(out);
    }

    @Test
    public void run() throws IOException {
        // The defaults are the MOTOROLA brand, operator 00101 and the rows in stubs/apns.txt, one
        // line each in phone()'s format.
        phone(System.getProperty("brand", AccessApnDataUtil.MOTOROLA),
                System.getProperty("operator", "00101"),
                Files.readAllLines(Paths.get(System.getProperty("apns", "stubs/apns.txt"))));
        place();
        print("placed");
        // No actions gives one empty word, which case "" skips, so only the placed state is
        // printed.
        for (String action : System.getProperty("actions", "").split(",")) {
            // Limit 2 keeps later equals signs in the value: pick=4 gives pick and 4, and tap-name
            // gives a null value.
            String[] words = action.split("=", 2);
            String value = words.length > 1 ? words[1] : null;
            switch (words[0]) {
                case "": continue;
                case "tap-name": tap(R.id.btn_name); break;
                case "tap-status": tap(R.id.btn_status); break;
                case "configure-mms":
                    Activity activity = configure();
                    // On other makes the screen finishes at once, leaving no dialog to answer.
                    if (!activity.isFinishing()) {
                        configureMms("on".equals(value));
                    }
                    break;
                case "sim-loaded":
                    if (value != null) {
                        ShadowSystemProperties.override(
                                AccessApnDataUtil.PROPERTY_SIM_OPERATOR_NUMERIC, value);
                    }
                    simLoaded();
                    break;
                case "pick": pick(Long.parseLong(value)); idle(); break;
                case "add":
                    // Limit -1 keeps a trailing empty type, so add=Other:other: adds a row with a
                    // null type; the added row is always current.
                    String[] apn = value.split(":", -1);
                    add(apn[0], apn[1], apn[2], 1);
                    idle();
                    break;
                case "remove": remove(); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
            print(action);
        }
    }
}
