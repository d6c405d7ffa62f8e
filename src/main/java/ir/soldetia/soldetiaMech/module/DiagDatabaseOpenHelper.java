/*
 * Defines the diag.db schema for SQLiteOpenHelper, which creates the fuel consumption table when
 * the database file is first created.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DiagDatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "diag.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; that method's body
     * is empty, so the stored schema would stay as it is.
     */
    private static final int DATABASE_VERSION = 1;

    //fuel consumption table
    private static final String FUEL_CONSUMPTION_TABLE_CREATE =
            "CREATE TABLE tbl_FuelConsumption(" +
                    "NAME TEXT NOT NULL, " +
                    "DATE TEXT NOT NULL, " +
                    "AvgFuelConsume DOUBLE NOT NULL" +
                    ");";

    public DiagDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FUEL_CONSUMPTION_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
