/*
 * Serves the timebox and event tables of a local SQLite database through content URIs. onCreate
 * opens the helper, publishes the authority into TimelineContract and registers the URI patterns.
 * Each operation then maps a URI to a MatchUri by ordinal and picks the table; for URIs ending in
 * a numeric id it replaces the caller's selection with a match on _id. Events reference timeboxes
 * by a foreign key with cascading update and delete, enforced on writable connections.
 */
package com.dortedex.lib.timeline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dortedex.lib.log.AxisLog;

public class TimelineProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".timeline";

    private static final String SORT_ORDER_ASCENDING = "ASC";

    // The root URI matches code 0, i.e. TIME_BOX
    private static final UriMatcher uriMatcher = new UriMatcher(0);

    /**
     * Ordinals double as UriMatcher codes, and the root URI resolves to ordinal 0, so reordering
     * changes which table the root URI reaches. A URI matching nothing yields -1, and values()[-1]
     * throws ArrayIndexOutOfBoundsException before the switch runs.
     */
    private enum MatchUri {
        TIME_BOX,
        TIME_BOX_ID,
        CAMERA_EVENT,
        CAMERA_EVENT_ID,
        CAMERA_EVENT_LIMIT_ONE
    }

    private CameraEventDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new CameraEventDatabaseHelper(getContext());
        // Must run before any caller reads TimelineContract URIs, which stay null until then.
        TimelineContract.setContractUris(getAuthority());
        setupUriMatcher();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;
        String[] uriSelectionArgs = null;
        String uriSelection = null;
        String limit = null;

        switch (MatchUri.values()[uriMatcher.match(uri)]) {
            case TIME_BOX:
                table = TimelineContract.TIMEBOX.TABLE;
                // With no sort given, list URIs default to ascending _id, which is insertion
                // order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = BaseColumns._ID + " " + SORT_ORDER_ASCENDING;
                }
                break;
            case TIME_BOX_ID:
                table = TimelineContract.TIMEBOX.TABLE;
                // For .../time_box/7 the last segment is 7, so the query reads the row with _id =
                // 7.
                uriSelectionArgs = new String[]{uri.getLastPathSegment()};
                uriSelection = BaseColumns._ID + " = ?";
                break;
            case CAMERA_EVENT:
                table = TimelineContract.EVENT.TABLE;
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = BaseColumns._ID + " " + SORT_ORDER_ASCENDING;
                }
                break;
            case CAMERA_EVENT_ID:
                table = TimelineContract.EVENT.TABLE;
                uriSelectionArgs = new String[]{uri.getLastPathSegment()};
                uriSelection = BaseColumns._ID + " = ?";
                break;
            case CAMERA_EVENT_LIMIT_ONE:
                table = TimelineContract.EVENT.TABLE;
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = BaseColumns._ID + " " + SORT_ORDER_ASCENDING;
                }
                // With the default sort, LIMIT 1 returns the matching event with the lowest _id.
                limit = "1";
                break;
            default:
                throw new IllegalStateException("Could not match URI.");
        }

        // A selection built from the URI's id overrides the caller's selection and arguments;
        // otherwise the caller's values pass through, and a null selection reads every row.
        selection = TextUtils.isEmpty(uriSelection) ? selection : uriSelection;
        selectionArgs = uriSelectionArgs == null ? selectionArgs : uriSelectionArgs;
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder,
                limit);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long row;
        String table;
        // Only the two table URIs accept inserts; id and limit URIs reach the default and throw.
        switch (MatchUri.values()[uriMatcher.match(uri)]) {
            case TIME_BOX:
                table = TimelineContract.TIMEBOX.TABLE;
                break;
            case CAMERA_EVENT:
                table = TimelineContract.EVENT.TABLE;
                break;
            default:
                throw new IllegalStateException("Could not match URI.");
        }

        // SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise the
        // row id is appended, so .../ui_event with new row 12 gives .../ui_event/12.
        row = db.insert(table, null, values);
        if (row != -1) {
            return Uri.withAppendedPath(uri, Long.toString(row));
        } else {
            return null;
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table;
        switch (MatchUri.values()[uriMatcher.match(uri)]) {
            case TIME_BOX:
                table = TimelineContract.TIMEBOX.TABLE;
                break;
            case TIME_BOX_ID:
                table = TimelineContract.TIMEBOX.TABLE;
                // An id URI overrides any selection passed in.
                selectionArgs = new String[]{uri.getLastPathSegment()};
                selection = BaseColumns._ID + " = ?";
                break;
            case CAMERA_EVENT:
                table = TimelineContract.EVENT.TABLE;
                break;
            case CAMERA_EVENT_ID:
                table = TimelineContract.EVENT.TABLE;
                selectionArgs = new String[]{uri.getLastPathSegment()};
                selection = BaseColumns._ID + " = ?";
                break;
            default:
                throw new IllegalStateException("Could not match URI.");
        }
        // Returns the number of rows changed; a table URI with a null selection updates every row.
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table;

        switch (MatchUri.values()[uriMatcher.match(uri)]) {
            case TIME_BOX:
                table = TimelineContract.TIMEBOX.TABLE;
                break;
            case TIME_BOX_ID:
                table = TimelineContract.TIMEBOX.TABLE;
                selectionArgs = new String[]{uri.getLastPathSegment()};
                selection = BaseColumns._ID + " = ?";
                break;
            case CAMERA_EVENT:
                table = TimelineContract.EVENT.TABLE;
                break;
            case CAMERA_EVENT_ID:
                table = TimelineContract.EVENT.TABLE;
                selectionArgs = new String[]{uri.getLastPathSegment()};
                selection = BaseColumns._ID + " = ?";
                break;
            default:
                throw new IllegalStateException("Could not match URI.");
        }

        // Deleting time_box rows also deletes their ui_event rows through the ON DELETE CASCADE
        // foreign key, because onOpen turns foreign keys on for writable connections.
        return db.delete(table, selection, selectionArgs);
    }

    private static final class CameraEventDatabaseHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "TimelineProviderDatabase";
        /**
         * Raising this triggers onUpgrade, which drops all tables.
         */
        private static final int DB_VERSION = 5;

        /**
         * Inserting an event with the same start_time, id and timebox_id as an existing row
         * deletes that row and inserts the new one under a new _id, because of ON CONFLICT
         * REPLACE.
         */
        private static final String SQL_CREATE_CAMERA_EVENT_TABLE =
                "CREATE TABLE " +
                        TimelineContract.EVENT.TABLE + " ("
                        + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + TimelineContract.EVENT.TIMEBOX_ID + " INTEGER, "
                        + TimelineContract.EVENT.ID + " TEXT, "
                        + TimelineContract.EVENT.ORIGINAL_START_TIME + " LONG, "
                        + TimelineContract.EVENT.ORIGINAL_END_TIME + " LONG, "
                        + TimelineContract.EVENT.START_TIME + " LONG, "
                        + TimelineContract.EVENT.END_TIME + " LONG, "
                        + TimelineContract.EVENT.UI_TYPE + " TEXT, "
                        + TimelineContract.EVENT.METADATA + " TEXT, "
                        + TimelineContract.EVENT.WIDTH + " INTEGER, "
                        + TimelineContract.EVENT.HEIGHT + " INTEGER, "
                        + TimelineContract.EVENT.FRAME_RATE + " INTEGER, "
                        + "UNIQUE ("
                        + TimelineContract.EVENT.START_TIME + ", "
                        + TimelineContract.EVENT.ID + ", "
                        + TimelineContract.EVENT.TIMEBOX_ID + ") ON CONFLICT REPLACE, "
                        + "FOREIGN KEY (" + TimelineContract.EVENT.TIMEBOX_ID + ") "
                        + "REFERENCES " + TimelineContract.TIMEBOX.TABLE + "(" + BaseColumns._ID + ") "
                        + "ON UPDATE CASCADE ON DELETE CASCADE"
                        + " )";

        /**
         * The UNIQUE clause makes a second insert of the same start time, end time, serial number
         * and video source fail, so insert returns null for it.
         */
        private static final String SQL_CREATE_TIME_BOX_TABLE =
                "CREATE TABLE " +
                        TimelineContract.TIMEBOX.TABLE + " ("
                        + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + TimelineContract.TIMEBOX.START_TIME + " LONG, "
                        + TimelineContract.TIMEBOX.END_TIME + " LONG, "
                        + TimelineContract.TIMEBOX.SERIAL_NUMBER + " TEXT, "
                        + TimelineContract.TIMEBOX.VIDEO_SOURCE + " INTEGER, "
                        + TimelineContract.TIMEBOX.PARTIAL + " INTEGER, "
                        + "UNIQUE ("
                        + TimelineContract.TIMEBOX.START_TIME + ", "
                        + TimelineContract.TIMEBOX.END_TIME + ", "
                        + TimelineContract.TIMEBOX.SERIAL_NUMBER + ", "
                        + TimelineContract.TIMEBOX.VIDEO_SOURCE
                        + "))";

        private static final String SQL_CREATE_TIMEBOX_ALL_COLUMNS_INDEX =
                "CREATE UNIQUE INDEX " +
                        TimelineContract.TIMEBOX.ALL_COLUMNS_INDEX + " ON " + TimelineContract.TIMEBOX.TABLE + " ("
                        + TimelineContract.TIMEBOX.START_TIME + ", "
                        + TimelineContract.TIMEBOX.END_TIME + ", "
                        + TimelineContract.TIMEBOX.SERIAL_NUMBER + ", "
                        + TimelineContract.TIMEBOX.VIDEO_SOURCE
                        + ")";

        CameraEventDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_TIME_BOX_TABLE);
            db.execSQL(SQL_CREATE_CAMERA_EVENT_TABLE);
            db.execSQL(SQL_CREATE_TIMEBOX_ALL_COLUMNS_INDEX);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AxisLog.i("Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // Any version change loses every stored row; onCreate then rebuilds the tables empty.
            db.execSQL("DROP TABLE IF EXISTS " + TimelineContract.TIMEBOX.TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TimelineContract.EVENT.TABLE);
            db.execSQL("DROP INDEX IF EXISTS " + TimelineContract.TIMEBOX.ALL_COLUMNS_INDEX);
            onCreate(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // SQLite leaves foreign keys off per connection by default, and SQLiteOpenHelper calls
            // onOpen after onCreate or onUpgrade, so the cascades apply only to later operations.
            if (!db.isReadOnly()) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
    }

    /*
     * The authority is derived from the package name of the hosting application.
     */
    private String getAuthority() {
        // Example: package com.example.app gives authority com.example.app.timeline, the same
        // value passed to TimelineContract.
        return getContext().getPackageName() + AUTHORITY_SUFFIX;
    }

    private void setupUriMatcher() {
        // Each pattern's code is the ordinal of its MatchUri; # matches only numeric segments, so
        // .../ui_event/limit_one goes to CAMERA_EVENT_LIMIT_ONE and not to CAMERA_EVENT_ID.
        uriMatcher.addURI(getAuthority(), TimelineContract.TIMEBOX.TABLE, MatchUri.TIME_BOX.ordinal());
        uriMatcher.addURI(getAuthority(), TimelineContract.TIMEBOX.TABLE + "/#", MatchUri.TIME_BOX_ID.ordinal());
        uriMatcher.addURI(getAuthority(), TimelineContract.EVENT.TABLE, MatchUri.CAMERA_EVENT.ordinal());
        uriMatcher.addURI(getAuthority(), TimelineContract.EVENT.TABLE + "/#", MatchUri.CAMERA_EVENT_ID.ordinal());
        uriMatcher.addURI(getAuthority(), TimelineContract.EVENT.TABLE + "/" + TimelineContract.EVENT.LIMIT_ONE,
                MatchUri.CAMERA_EVENT_LIMIT_ONE.ordinal());
    }
}
