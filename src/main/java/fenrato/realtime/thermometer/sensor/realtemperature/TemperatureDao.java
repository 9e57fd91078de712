/*
 * Wraps a SQLite database holding two tables. The temp table stores per-id temperature type,
 * pressure type and animation settings. The placement table stores per-id x/y positions, as text,
 * for the temperature, humidity and pressure panels. open() must run before any other method,
 * because it creates the writable database that every query uses. Update methods return the
 * affected-row count and insert methods return the new row ID, with SQL errors turned into -1; the
 * get methods return cursors already moved to the first row.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class TemperatureDao {

    /**
     * These table and column names must match the literal CREATE statements in recreateTables.
     */
    final String tableTemp = "temp";
    final String tablePlacement = "placement";
    final String columnId = "_id";
    final String columnTempType = "temp_type";
    final String columnPressType = "press_type";
    final String columnAnims = "anims";
    final String columnXPosT = "x_pos_t";
    final String columnYPosT = "y_pos_t";
    final String columnXPosH = "x_pos_h";
    final String columnYPosH = "y_pos_h";
    final String columnXPosP = "x_pos_p";
    final String columnYPosP = "y_pos_p";
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public TemperatureDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of rows updated, or -1 if SQL raised an error. 0 means no row exists for
     * id, and nothing is inserted.
     */
    public long setTempType(int id, int tempType) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnTempType, tempType); // temp_type
        long result = -1;
        try {
            result = database.updateWithOnConflict(tableTemp, cv, columnId
                    + "=" + id, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * Returns the new row ID, or -1 on error. The tables have no unique key, so a repeated
     * id adds a second row rather than failing.
     */
    public long insertTemp(int id, int tempType, int pressType, int anims) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnTempType, tempType); // temp_type
        cv.put(columnPressType, pressType); // press_type
        cv.put(columnAnims, anims); // anims
        long result = -1;
        try {
            result = database.insertWithOnConflict(tableTemp, null, cv, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * The arguments come in the order temperature, pressure, humidity, each as an x/y pair. Each
     * value is bound by column name, so the order of the puts does not matter. The method returns
     * the new row ID, or -1 on SQL error.
     */
    public long insertPlacement(int id, String temp, String temp1, String press, String press1, String hum, String hum1) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnXPosT, temp); // TEMP X
        cv.put(columnYPosT, temp1); // TEMP Y
        cv.put(columnXPosH, hum); // HUM X
        cv.put(columnYPosH, hum1); // HUM Y
        cv.put(columnXPosP, press); // PRESS X
        cv.put(columnYPosP, press1); // PRESS Y
        long result = -1;
        try {
            result = database.insertWithOnConflict(tablePlacement, null, cv, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * The id is an int, so concatenating it into the WHERE clause can only form a numeric literal.
     * The boolean from moveToFirst is discarded. On an empty result, callers must check getCount()
     * before reading columns, and they own closing the cursor.
     */
    public Cursor getTemp(int id) {
        Cursor mCursor = database.query(tableTemp, new String[]{columnId,
                        columnTempType, columnPressType, columnAnims}, columnId + "=" + id, null,
                null, null, null);
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Must be called before any other method. It returns this so it can be chained onto the
     * constructor.
     */
    public TemperatureDao open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Follows the same pattern as setTempType: it rewrites press_type (and _id with its own value)
     * for rows matching id. It returns the row count, 0 when no row matches, or -1 on SQL error.
     */
    public long setPressType(int id, int pressType) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnPressType, pressType); // press_type
        long result = -1;
        try {
            result = database.updateWithOnConflict(tableTemp, cv, columnId
                    + "=" + id, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }
    /**
     * Rewrites every position column of the matching placement rows. A result of 0 means no
     * placement row exists for id, and insertPlacement is needed instead.
     */
    public long updatePlacement(int id, String temp, String temp1, String press, String press1, String hum, String hum1) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnXPosT, temp); // TEMP X
        cv.put(columnYPosT, temp1); // TEMP Y
        cv.put(columnXPosH, hum); // HUM X
        cv.put(columnYPosH, hum1); // HUM Y
        cv.put(columnXPosP, press); // PRESS X
        cv.put(columnYPosP, press1); // PRESS Y
        long result = -1;
        try {
            result = database.updateWithOnConflict(tablePlacement, cv, columnId
                    + "=" + id, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * Returns all six position strings for id, with the same empty-result and cursor-ownership
     * rules as getTemp.
     */
    public Cursor getPlacement(int id) {
        Cursor mCursor = database.query(tablePlacement, new String[]{columnId,
                        columnXPosT, columnYPosT, columnXPosH, columnYPosH, columnXPosP, columnYPosP}, columnId + "=" + id, null,
                null, null, null);
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Drops and recreates both tables, discarding every stored row. _id is a plain integer column
     * with no primary key or unique constraint.
     */
    public void recreateTables() {
        database.execSQL("DROP TABLE IF EXISTS temp");
        database.execSQL("create table temp (_id integer, temp_type int, press_type int, anims int)");
        database.execSQL("DROP TABLE IF EXISTS placement");
        database.execSQL("create table placement (_id integer, x_pos_t text, y_pos_t text, x_pos_p text, y_pos_p text, x_pos_h text, y_pos_h text)");
    }

    /**
     * Writes only anims for rows matching id and leaves the type columns untouched.
     */
    public long setAnims(int id, int anims) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, id);
        cv.put(columnAnims, anims); // anims
        long result = -1;
        try {
            result = database.updateWithOnConflict(tableTemp, cv, columnId
                    + "=" + id, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return result;
    }
}
