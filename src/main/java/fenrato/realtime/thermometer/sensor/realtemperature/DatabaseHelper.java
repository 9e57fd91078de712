/*
 * Creates the app's SQLite schema on the first open: one table of display settings and one of
 * panel positions, kept as text.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and makes the temp and placement tables, as
 * TemperatureDao.recreateTables() makes them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 is fixed here, so onUpgrade runs only if this number is raised, and being
        // empty it would then leave both tables as they are.
        super(context, "thermometer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table temp (_id integer, temp_type int, press_type int, anims int)");
        db.execSQL("create table placement (_id integer, x_pos_t text, y_pos_t text, x_pos_p text, y_pos_p text, x_pos_h text, y_pos_h text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
