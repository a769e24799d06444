/*
 * Reads and rewrites the telephony carriers table through a ContentResolver to switch mobile-data
 * APNs on and off, and keeps the switcher's state in one private SharedPreferences file. An APN is
 * switched off by appending "-off" to each chosen entry of its comma-separated type column, and
 * switched on by stripping that marker again. The DEFAULT, MMSONLY and ALLINDB modes choose which
 * entries are touched. Entry points such as switchApnState, detectApnChanged, resetMmsStatus and
 * SimChanges select rows with current=1, or rows whose type already holds the marker, turn them
 * into ApnInfo lists and pass those to disableApnList or enableApnList, which write one update per
 * row. Separate helpers read or set the preferred APN through the preferapn URI and step it to the
 * next current APN, and every preference getter falls back to a default when its key is absent.
 */
package com.motorola.widget.apncontrol;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AccessApnDataUtil {

    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String APN = "apn";
    private static final String TYPE = "type";

    /**
     * Compared against single type entries so MMS can be kept on or switched separately from the
     * other types.
     */
    private static final String MMSTYPE = "mms";

    static final Uri CONTENT_URI = Uri
            .parse("content://telephony/carriers");
    static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    static final String TAG = "AccessApnDataUtil";

    static String PROPERTY_SIM_OPERATOR_NUMERIC = "gsm.sim.operator.numeric";
    static String PROPERTY_BRAND = "ro.product.manufacturer";

    static String MOTOROLA = "motorola";

    /**
     * Selects current APNs except those whose whole type is "mms" in any case; a null type is
     * matched explicitly because in SQL a NOT over a NULL comparison does not match the row. A row
     * typed "default,mms" still matches, since only an exact "mms" is excluded.
     */
    private static final String WHERE_CURRENT_CLAUSE = "current=1 and (not lower("
            + TYPE + ")='mms' or type is null)";

    /**
     * Returned by getPreferredApnId when no preferred APN exists, and treated as "nothing saved"
     * by the last-valid-APN helpers.
     */
    private static final int INVALIDAPNID = -1;

    /**
     * Column indexes into the query projections; index 1 is NAME or APN depending on the
     * projection, and COLUMN_TYPE is 2 only for projections that list TYPE third.
     */
    private static final int COLUMN_ID = 0;

    private static final int COLUMN_NAME = 1;

    private static final int COLUMN_TYPE = 2;

    /**
     * Name of the one SharedPreferences file that holds every widget setting below; every getter
     * and setter opens it in private mode.
     */
    private static final String WIDGET_SETTINGS_FILE_NAME = "com.motorola.widgetapp.apnswitchr.SETTINGS";

    private static final String WIDGET_SAVED_APNID = "SavedValidAPNID";
    private static final String WIDGET_SAVED_MMSSTATE = "SavedMmsState";

    private static final String WIDGET_SAVED_SIMOPERATOR = "SavedSimOperator";

    private static final String WIDGET_SWITCHER_STATUS = "SwitcherStatus";

    static final String APN_CHANGED_MESSAGE = "com.motorola.intent.action.APN_CHANGED";

    static final String RESET_MMS_MESSAGE = "com.motorola.intent.action.RESET_MMS_MESSAGE";

    static final String UPDATE_STATUS_REQUEST = "com.motorola.intent.action.UPDATE_STATUS_REQUEST";

    /**
     * Marker appended to a type entry to disable it, so "default" is stored as "default-off".
     */
    static final String DISABLESUFFIX = "-off";

    /**
     * SQL LIKE pattern matching any type column that contains the marker anywhere, so both
     * "default-off,mms" and a bare "-off" match.
     */
    static final String DB_LIKE_SUFFIX = "%-off%";

    private static final String WIDGET_NUMBER = "WidgetNumber";

    /**
     * Modes for enableApnList and disableApnList: DEFAULT touches every type entry except MMS,
     * MMSONLY touches only MMS entries, ALLINDB touches all entries.
     */
    static final int MMSONLY = 1;
    static final int ALLINDB = 2;
    static final int DEFAULT = 0;

    static final String UPDATE_APN_REQUEST = "com.motorola.intent.action.UPDATE_APN_REQUEST";
    static String[] ApnList = null;

    static final String COMMA = ",";

    /**
     * Snapshot of one carriers row as read by selectApnInfo; id stays a string so it can be passed
     * straight as the ?-argument of the per-row update.
     */
    static final class ApnInfo {
        final String id;
        final String apn;
        final String type;

        public ApnInfo(String id, String apn, String type) {
            this.id = id;
            this.apn = apn;
            this.type = type;
        }
    }

    /**
     * Reads the numeric operator system property; returns an empty string rather than null when it
     * is unset.
     */
    public static String getSimOperator() {

        String result = SystemProperties.get(PROPERTY_SIM_OPERATOR_NUMERIC, "");
        Log.e(TAG, "SimOperator =" + result);
        return result;
    }

    /**
     * Returns the manufacturer system property, or an empty string when it is unset.
     */
    public static String getPhoneBrand() {

        return SystemProperties.get(PROPERTY_BRAND, "");
    }

    /**
     * To get prefer APN id
     *
     * @param contentResolver
     * @return prefer apn id, or -1 if there is none
     */
    public static int getPreferredApnId(ContentResolver contentResolver) {

        // An empty cursor from the preferapn URI means no preferred APN is set, reported as
        // INVALIDAPNID; otherwise the first row's id is returned.
        Cursor apnCursor = null;
        try {
            apnCursor = contentResolver.query(PREFERRED_APN_URI, new String[] {
                    ID, NAME
            }, null, null, null);
            int apnCount = apnCursor.getCount();
            Log.e(TAG, "getPreferredApnId current available apn count is :!!!"
                    + apnCount);
            apnCursor.moveToFirst();
            if (apnCursor.isAfterLast()) {
                return INVALIDAPNID;
            } else {
                return apnCursor.getInt(COLUMN_ID);
            }
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }
    }

    /**
     * Same lookup as getPreferredApnId but returns the preferred row's raw type string, which may
     * carry the "-off" marker, or null when no preferred APN is set.
     */
    public static String getPreferredApnType(ContentResolver contentResolver) {

        Cursor apnCursor = null;
        try {
            apnCursor = contentResolver.query(PREFERRED_APN_URI, new String[] {
                    ID, NAME, TYPE
            }, null, null, null);
            apnCursor.moveToFirst();
            if (apnCursor.isAfterLast()) {
                return null;
            } else {
                return apnCursor.getString(COLUMN_TYPE);
            }
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }
    }

    /**
     * To get prefer APN name
     *
     * @param contentResolver
     * @return prefer name
     */
    public static String getPreferredApnName(ContentResolver contentResolver) {

        Cursor apnCursor = null;
        try {
            apnCursor = contentResolver.query(PREFERRED_APN_URI, new String[] {
                    ID, NAME
            }, null, null, null);
            apnCursor.moveToFirst();
            if (apnCursor.isAfterLast()) {
                return null;
            } else {
                return apnCursor.getString(COLUMN_NAME);
            }
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }
    }

    public static String getPreferredApnName(ContentResolver contentResolver,
            int id) {

        Cursor apnCursor = null;
        try {
            // This overload searches the full carriers table by id rather than the preferapn URI,
            // so it returns the name of whichever row has that id, or null when none matches.
            apnCursor = contentResolver.query(CONTENT_URI, new String[] {
                    ID, NAME
            }, ID + "=" + id, null, null);
            apnCursor.moveToFirst();
            if (apnCursor.isAfterLast()) {
                return null;
            } else {
                return apnCursor.getString(COLUMN_NAME);
            }
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }
    }

    /**
     * To get the name of the first current APN
     *
     * @param contentResolver
     * @return the first current apn name
     */
    public static String getFirstApnName(ContentResolver contentResolver) {

        Cursor apnCursor = null;
        String name = null;

        try {
            apnCursor = contentResolver.query(CONTENT_URI, new String[] {
                    ID, NAME
            }, "current=1", null, null);
            apnCursor.moveToFirst();
            // Any failure here, including reading from an empty cursor, is caught below and yields
            // null.
            name = apnCursor.getString(COLUMN_NAME);
        } catch (Exception e) {
            return null;
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }

        return name;
    }

    /**
     * Use to select next Apn from available APN list
     *
     * @param context
     */
    public static boolean changeCurrentApnList(Context context) {

        // Moves the preferred APN one step forward through the current non-MMS APNs in cursor
        // order, wrapping to the first; it returns true only when setDefaultApn reports success.
        Cursor apnCursor = null;

        int nextValidApnId = 0;
        String nextValidApnName = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            apnCursor = contentResolver.query(CONTENT_URI, new String[] {
                    ID, NAME
            }, WHERE_CURRENT_CLAUSE, null, null);

            int apnCount = apnCursor.getCount();
            Log.e(TAG,
                    "changeCurrentApnList current available apn count is :!!!"
                            + apnCount);

            if (apnCursor == null || apnCursor.getCount() == 0) {
                Log.e(TAG, "No current apn available!!!");
                return false;
            } else if (apnCount < 1) {
                Log.e(TAG, "No current apn available!!!" + apnCount);
                return false;
            }
            int preferId = getPreferredApnId(contentResolver);
            boolean isOldApnIdInList = false;
            int index = 0;
            if (apnCursor.moveToFirst()) {
                // The do-while advances the cursor once more after a match, leaving it on the row
                // after the preferred one; e.g. ids 3,5,8 with preferred 5 give index 2 and stop
                // on 8.
                do {
                    int apnId = apnCursor.getInt(COLUMN_ID);
                    index++;

                    if (apnId == preferId) {
                        // prefer apn found, the cursor stops on the one after it
                        isOldApnIdInList = true;
                    }

                } while (apnCursor.moveToNext() && !isOldApnIdInList);

                // Precondition:if only one apn is enable ,it can't be
                // disable,return false directly.
                if (apnCount == 1 && isOldApnIdInList) {
                    // With a single current APN that is already preferred there is nothing to
                    // switch to, so the user is told and nothing is written.
                    Toast.makeText(context, R.string.apn_control_only_one,
                            Toast.LENGTH_LONG).show();
                    return false;
                } else if (!isOldApnIdInList) {
                    Toast.makeText(context,
                            R.string.apn_control_prefer_is_invalid,
                            Toast.LENGTH_LONG).show();
                    // When the preferred APN is not among the current ones the loop has run past
                    // the last row; forcing index to apnCount makes the wrap below restart from
                    // the first row.
                    index = apnCount;
                }

                // index equals apnCount when the match was the last row (preferred 8 in 3,5,8
                // leaves the cursor past the end) or when nothing matched; both restart at the
                // first row, here id 3.
                if (index == apnCount) {
                    apnCursor.moveToFirst(); // Wrap around to the first apn
                }
            } else {
                return false;
            }
            nextValidApnId = apnCursor.getInt(COLUMN_ID);
            nextValidApnName = apnCursor.getString(COLUMN_NAME);

            if (setDefaultApn(contentResolver, nextValidApnId)) {
                Log.e(TAG, "set Apn succesful with name&ID:!!!"
                        + nextValidApnName + nextValidApnId);
                return true;
            } else {
                return false;
            }

        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }
    }

    /**
     * To set prefer apn with id
     *
     * @param contentResolver
     * @param id
     */
    public static boolean setDefaultApn(ContentResolver contentResolver, int id) {
        // Writes apn_id to the preferapn URI and queries it back; result becomes true when the
        // update throws no SQLException and the follow-up query returns a non-null cursor, and the
        // cursor's rows are not inspected.
        Log.e(TAG, "setDefaultApn with ID!!!" + id);

        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("apn_id", id);

        try {
            contentResolver.update(PREFERRED_APN_URI, values, null, null);
            final Cursor c = contentResolver.query(PREFERRED_APN_URI, new String[] {
                    NAME, APN
            }, "_id=" + id, null, null);
            if (c != null) {
                result = true;
                c.close();
            }
        } catch (SQLException e) {
            Log.d(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Appends "-off" at most once: "default" gives "default-off" and "default-off" comes back
     * unchanged; any exception is logged and the input returned as it was.
     */
    private static String addSuffix(String currentName) {
        String nameInDb = currentName;
        try {
            if (currentName.contains(DISABLESUFFIX)) {
                // Do not add disable suffix twice
            } else if (nameInDb == null) {
                nameInDb = DISABLESUFFIX;
            } else {
                nameInDb = nameInDb.concat(DISABLESUFFIX);
            }
        } catch (Exception e) {
            Log.e(TAG, "addSuffix meet error " + e.getMessage());
        }
        return nameInDb;
    }

    /**
     * Deletes every "-off" occurrence from one type entry, so "mms-off" becomes "mms" and a bare
     * "-off" becomes an empty string; entries without the marker come back unchanged.
     */
    private static String removeSuffix(String currentName) {
        String nameInDb = currentName;
        try {
            if (!currentName.contains(DISABLESUFFIX)) {
                // there is no disable suffix, do nothing
            } else {
                Log.e(TAG, "removeSuffix");
                nameInDb = currentName.replace(DISABLESUFFIX, "");
            }
        } catch (Exception e) {
            Log.e(TAG, "removeSuffix meet error " + e.getMessage());
        }
        return nameInDb;
    }

    /**
     * Rows whose type contains the marker anywhere, whether or not they are current.
     */
    private static List<ApnInfo> getDisabledApnsList(ContentResolver contentResolver) {
        return selectApnInfo(contentResolver, TYPE + " like ?", new String[] {
                DB_LIKE_SUFFIX });
    }

    /**
     * Every row with current=1, MMS-only rows included, unlike the clause used for cycling the
     * preferred APN.
     */
    private static List<ApnInfo> getEnabledApnsList(ContentResolver contentResolver) {
        String inUseAPN = "current=1";

        return selectApnInfo(contentResolver, inUseAPN, null);
    }

    /**
     * Queries with the ID, APN, TYPE projection that createApnList expects and closes the cursor
     * once the list is built, so callers never hold it.
     */
    private static List<ApnInfo> selectApnInfo(ContentResolver contentResolver, String whereQuery,
            String[] whereParams) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CONTENT_URI, new String[] {
                    ID, APN, TYPE
            }, whereQuery, whereParams, null);

            return createApnList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every row from the first to the last; column 1 here holds the APN value because of the
     * projection in selectApnInfo.
     */
    private static List<ApnInfo> createApnList(Cursor mCursor) {
        List<ApnInfo> result = new ArrayList<ApnInfo>();

        for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
            String id = mCursor.getString(COLUMN_ID);
            String apn = mCursor.getString(1);
            String type = mCursor.getString(COLUMN_TYPE);
            result.add(new ApnInfo(id, apn, type));
        }

        return result;
    }

    /**
     * Strips the marker from the entries the mode selects and writes each rebuilt type back by id;
     * an unknown mode returns false on the first entry, before any row is updated, and an empty
     * list returns true.
     */
    private static boolean enableApnList(ContentResolver contentResolver, List<ApnInfo> apns,
            int type) {
        Log.e(TAG, "enableApnList");

        for (ApnInfo apnInfo : apns) {
            ContentValues values = new ContentValues();
            Log.e(TAG, apnInfo.type);
            // Rows here come from the LIKE query, which never matches a null type, so split always
            // yields at least one entry.
            String typeStr[] = apnInfo.type.split(COMMA);
            String newTypeStr = "";
            for (String tmp : typeStr) {
                if (type == ALLINDB) {
                    // remove disable suffix for MMS & ALL
                    tmp = removeSuffix(tmp);
                } else if (type == MMSONLY) {
                    // remove disable suffix for MMS only
                    if (tmp.toLowerCase().contains(MMSTYPE)) {
                        tmp = removeSuffix(tmp);
                    }
                } else if (type == DEFAULT) {
                    // remove disable suffix for all types except MMS
                    if (tmp.contains(MMSTYPE)) {
                        ;
                    } else {
                        tmp = removeSuffix(tmp);
                    }
                } else {
                    Log.e(TAG, "Unsupport operation on DB");
                    return false;
                }
                // Each entry is appended with a trailing comma, e.g. "default-off,mms-off" in
                // ALLINDB mode builds "default,mms," before the comma is trimmed below.
                newTypeStr = newTypeStr.concat(tmp).concat(COMMA);
            }

            // remove last comma
            if (newTypeStr.lastIndexOf(COMMA) + 1 == newTypeStr.length()
                    && newTypeStr.length() > 0) {
                newTypeStr = newTypeStr.substring(0, newTypeStr.length() - 1);
            }

            // A row disabled from a null type holds just "-off", which strips to an empty string;
            // storing NULL here gives it back its null type.
            if ("".equals(newTypeStr)) {
                values.putNull(TYPE);
            } else {
                values.put(TYPE, newTypeStr);
            }

            contentResolver.update(CONTENT_URI, values,
                    ID + "=?", new String[] {
                        apnInfo.id
                    });
        }

        return true;
    }

    /**
     * Appends the marker to the entries the mode selects and updates rows by id; returns true once
     * any row's type has changed.
     */
    private static boolean disableApnList(ContentResolver contentResolver, List<ApnInfo> apns,
            int type) {

        boolean hasChanged = false;

        for (ApnInfo apnInfo : apns) {
            ContentValues values = new ContentValues();
            String newTypeStr = "";
            // an apn without type is disabled by setting the suffix as its type
            if (apnInfo.type == null || apnInfo.type.length() == 0) {
                values.put(TYPE, DISABLESUFFIX);
                hasChanged = true;
            } else {
                // In DEFAULT mode "default,supl,mms" becomes "default-off,supl-off,mms"; in
                // MMSONLY mode "default,mms" becomes "default,mms-off".
                String typeStr[] = apnInfo.type.split(COMMA);

                for (String tmp : typeStr) {
                    Log.e(TAG, "item=" + tmp);
                    if (type == ALLINDB) {
                        // add disable suffix for MMS & ALL
                        tmp = addSuffix(tmp);
                    } else if (type == MMSONLY) {
                        // add disable suffix for MMS only
                        if (tmp.equalsIgnoreCase(MMSTYPE)) {
                            tmp = addSuffix(tmp);
                        }
                    } else if (type == DEFAULT) {
                        // add disable suffix for all types except MMS
                        if (tmp.equalsIgnoreCase(MMSTYPE)) {
                            ;
                        } else {
                            tmp = addSuffix(tmp);
                        }
                    } else {
                        Log.e(TAG, "Unsupport operation on DB");
                        return false;
                    }
                    newTypeStr = newTypeStr.concat(tmp).concat(COMMA);
                }

                // remove last comma
                if (newTypeStr.lastIndexOf(COMMA) + 1 == newTypeStr.length()
                        && newTypeStr.length() > 0) {
                    newTypeStr = newTypeStr
                            .substring(0, newTypeStr.length() - 1);
                }

                values.put(TYPE, newTypeStr);
                // A row whose entries were all skipped or already marked rebuilds to the same text
                // and does not count as a change.
                if (!apnInfo.type.equalsIgnoreCase(newTypeStr)) {
                    hasChanged = true;
                }
            }

            if (hasChanged) {
                contentResolver.update(CONTENT_URI, values,
                        ID + "=?", new String[] {
                            apnInfo.id
                        });
            }

        }

        return hasChanged;
    }

    /**
     * Works on every marked row, current or not, and passes on enableApnList's result, which is
     * true for an empty list.
     */
    private static boolean enableApnInDb(ContentResolver contentResolver, int type) {
        List<ApnInfo> apns = getDisabledApnsList(contentResolver);
        Log.e(TAG, "enableAllInDb !!!" + apns.size());
        return enableApnList(contentResolver, apns, type);
    }

    private static boolean disableApnInDb(ContentResolver contentResolver, int type) {
        List<ApnInfo> apns = getEnabledApnsList(contentResolver);

        Log.e(TAG, "disableAllInDb !!!" + apns.size() + "type =" + type);

        // With no current rows left, the database counts as already switched off when some row
        // holds the marker, so the caller still sees true; with no marked rows, or a failed count
        // of -1, it returns false.
        if (apns.isEmpty()) {
            return countDisabledApns(contentResolver) > 0;
        } else {
            return disableApnList(contentResolver, apns, type);
        }
    }

    /**
     * Use to switch APN value in Db, when switching off, keepMms decides
     * whether MMS stays enabled
     *
     * @return if DB updated successfully
     */
    public static boolean switchApnState(ContentResolver contentResolver, boolean toSwitchOn,
            boolean keepMms) {
        // Switching on strips every marker in ALLINDB mode, so MMS entries are re-enabled too
        // whatever keepMms says.
        if (toSwitchOn) {
            // Enable all apns
            return enableApnInDb(contentResolver, ALLINDB);
        } else {
            if (keepMms) {
                // Disable all apns except MMS
                return disableApnInDb(contentResolver, DEFAULT);
            } else {
                // Disable all apns including MMS
                return disableApnInDb(contentResolver, ALLINDB);
            }
        }
    }

    /**
     * Marks the current rows again; entries that already carry the marker are left as they are, so
     * repeated calls do not stack suffixes.
     */
    public static boolean detectApnChanged(ContentResolver contentResolver, boolean needKeepMms) {
        Log.e(TAG, "DetectAPNChanged !!!");
        if (needKeepMms) {
            // Keep MMS enabled
            return disableApnInDb(contentResolver, DEFAULT);
        } else {
            // Expected to disable MMS
            return disableApnInDb(contentResolver, ALLINDB);
        }
    }

    /**
     * Touches only MMS entries: enabling strips the marker from entries containing "mms" in any
     * marked row, disabling marks exact "mms" entries in current rows.
     */
    public static boolean resetMmsStatus(ContentResolver contentResolver, boolean needEnableMms) {
        Log.e(TAG, "resetMmsStatus !!!");
        if (needEnableMms) {
            return enableApnInDb(contentResolver, MMSONLY);
        } else {
            return disableApnInDb(contentResolver, MMSONLY);
        }

    }

    // re-apply the disabled state to the apns after the sim operator changed
    public static boolean SimChanges(ContentResolver contentResolver, String lastoperator,
            boolean needKeepMms) {
        // Clears every marker first, then marks the current rows again, so rows that are no longer
        // current end up unmarked.
        Log.e(TAG, "SimChanges !!!");
        // remove DISABLESUFFIX
        enableApnInDb(contentResolver, ALLINDB);

        // disable current apns again
        List<ApnInfo> apns = getEnabledApnsList(contentResolver);

        // Same fallback as disableApnInDb when no row is current.
        if (apns.isEmpty()) {
            return countDisabledApns(contentResolver) > 0;
        } else {
            if (needKeepMms) {
                return disableApnList(contentResolver, apns, DEFAULT);
            } else {
                return disableApnList(contentResolver, apns, ALLINDB);
            }
        }
    }

    private static int countDisabledApns(ContentResolver contentResolver) {
        return executeCountQuery(contentResolver, TYPE + " like ?",
                new String[] {
                    DB_LIKE_SUFFIX
                });
    }

    /**
     * Asks the provider for count(*) under the given selection; returns -1 when the cursor has no
     * first row.
     */
    private static int executeCountQuery(ContentResolver contentResolver, String whereQuery,
            String[] whereParams) {
        Cursor mCursor = null;

        try {
            mCursor = contentResolver.query(CONTENT_URI, new String[] {
                    "count(*)"
            }, whereQuery, whereParams, null);
            if (mCursor.moveToFirst()) {
                return mCursor.getInt(0);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return -1;
    }

    public static boolean getStatus(Context context) {
        // Defaults to true until storeStatus has written the key.
        boolean result = true;
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WIDGET_SWITCHER_STATUS)) {
            result = settings.getBoolean(WIDGET_SWITCHER_STATUS, true);
        }
        return result;
    }

    public static void storeStatus(Context context, boolean on) {

        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(WIDGET_SWITCHER_STATUS, on);
        editor.commit();
    }

    public static void storeMmsState(Context context, boolean needEnabled) {
        Log.e(TAG, "storeMmsState =" + needEnabled);
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(WIDGET_SAVED_MMSSTATE, needEnabled);
        editor.commit();
    }

    public static boolean getMmsState(Context context) {
        // Defaults to true until storeMmsState has written the key.
        boolean result = true;
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WIDGET_SAVED_MMSSTATE)) {
            result = settings.getBoolean(WIDGET_SAVED_MMSSTATE, true);
        }
        return result;
    }

    public static String getSimOperator(Context context) {
        String result = null;
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        // The saved operator is read only when a switcher status key exists; otherwise, or when no
        // operator was saved, the live system property is returned instead.
        if (settings.contains(WIDGET_SWITCHER_STATUS)) {
            result = settings.getString(WIDGET_SAVED_SIMOPERATOR, null);
        }
        if (null == result) {
            result = getSimOperator();
        }
        return result;
    }

    /**
     * Use to store current sim operator
     */
    public static void storeSimOperator(Context context, String operators) {

        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WIDGET_SAVED_SIMOPERATOR, operators);
        editor.commit();
    }

    public static void storeWidgetNum(Context context, int count) {
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(WIDGET_NUMBER, count);
        editor.commit();
    }

    public static int getWidgetNum(Context context) {
        // Defaults to 0 until storeWidgetNum has written the key.
        int result = 0;
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WIDGET_NUMBER)) {
            result = settings.getInt(WIDGET_NUMBER, 0);
        }
        return result;
    }

    public static int getLastValidApnId(Context context) {
        int result = INVALIDAPNID;
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WIDGET_SAVED_APNID)) {
            result = settings.getInt(WIDGET_SAVED_APNID, INVALIDAPNID);
        }
        // When no id is saved, falls back to the provider's current preferred APN, which may
        // itself be INVALIDAPNID.
        if (result == INVALIDAPNID) {
            result = getPreferredApnId(context.getContentResolver());
        }
        Log.e(TAG, "getLastValidApnId" + result);
        return result;
    }

    public static void storeLastValidApnId(Context context, int ApnId) {
        Log.e(TAG, "storeLastValidApnId" + ApnId);
        // INVALIDAPNID is never stored, so a failed lookup cannot overwrite the last good id.
        if (ApnId != INVALIDAPNID) {
            SharedPreferences settings = context.getSharedPreferences(
                    WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(WIDGET_SAVED_APNID, ApnId);
            editor.commit();
        }
    }

    public static void removeWidgetStatusfromPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                WIDGET_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Clears the switcher, operator, APN id and MMS keys but keeps the widget count, so those
        // getters return their defaults afterwards.
        editor.remove(WIDGET_SWITCHER_STATUS);
        editor.remove(WIDGET_SAVED_SIMOPERATOR);
        editor.remove(WIDGET_SAVED_APNID);
        editor.remove(WIDGET_SAVED_MMSSTATE);
        editor.commit();
    }

    public static boolean isApnAvailable(ContentResolver contentResolver,
            String ApnName) {
        Log.e(TAG, "isApnAvailable");
        // Compares ApnName case-insensitively with every current row's name; any exception, such
        // as one from a null ApnName, is logged and gives false.
        boolean isApnAvailable = false;
        Cursor apnCursor = null;

        try {
            apnCursor = contentResolver.query(CONTENT_URI, new String[] {
                    ID, NAME
            }, "current=1", null, null);
            apnCursor.moveToFirst();
            while (!apnCursor.isAfterLast()) {
                Log.e(TAG, apnCursor.getString(COLUMN_NAME));
                if (ApnName.equalsIgnoreCase(apnCursor.getString(COLUMN_NAME))) {
                    isApnAvailable = true;
                }
                apnCursor.moveToNext();
            }
            return isApnAvailable;
        } catch (Exception ex) {
            Log.e(TAG, "exception in isApnAvailable");
        } finally {
            if (apnCursor != null) {
                apnCursor.close();
            }
        }

        return false;
    }
}
