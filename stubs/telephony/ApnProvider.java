/*
 * Stand-in for the phone's APN database (the system's telephony provider): a ContentProvider for
 * the authority "telephony" over SQLite. content://telephony/carriers holds the APN rows (_id,
 * name, apn, type, current); content://telephony/carriers/preferapn is the preferred APN, set by
 * an update with apn_id. Like the phone's, it notifies content://telephony/carriers on every change.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ApnProvider extends ContentProvider {

    public static final Uri CARRIERS = Uri.parse("content://telephony/carriers");
    public static final Uri PREFERRED_APN = Uri.parse("content://telephony/carriers/preferapn");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "telephony.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table carriers (_id integer primary key, name text, apn text,"
                        + " type text, current integer)");
                db.execSQL("create table preferapn (apn_id integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isPreferredApn(Uri uri) {
        return PREFERRED_APN.equals(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String where = selection;
        if (isPreferredApn(uri)) {
            where = "_id in (select apn_id from preferapn)"
                    + (selection == null ? "" : " and (" + selection + ")");
        }
        return helper.getReadableDatabase().query("carriers", projection, where, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 1;
        if (isPreferredApn(uri)) {
            db.delete("preferapn", null, null);
            db.insert("preferapn", null, values);
        } else {
            count = db.update("carriers", values, selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(CARRIERS, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("carriers", null, values);
        getContext().getContentResolver().notifyChange(CARRIERS, null);
        return ContentUris.withAppendedId(CARRIERS, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, unlike the phone's telephony provider, which deletes
        // the matching APN rows.
        throw new UnsupportedOperationException("the widget deletes no APN");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri in this stub, where the phone's telephony provider returns a
        // MIME type for its carriers uris.
        return null;
    }
}
