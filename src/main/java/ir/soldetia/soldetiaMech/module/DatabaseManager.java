/*
 * Opens the app's SQLite database through DiagDatabaseOpenHelper and keeps the writable handle for
 * the process.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import ir.soldetia.soldetiaMech.entity.TripEntity;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    //region <<singleton>>
    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }
    //endregion

    //region <<fields>>
    private SQLiteDatabase database;
    //endregion

    //region <<ctor>>
    public DatabaseManager() {
    }
    //endregion

    //region <<public methods>>
    public void init(ContextWrapper contextWrapper) {
        DiagDatabaseOpenHelper openHelper = new DiagDatabaseOpenHelper(contextWrapper);
        // getWritableDatabase creates the file and runs the helper's onCreate on first use, so
        // init must run before the handle is used.
        database = openHelper.getWritableDatabase();
    }

    public List<TripEntity> getAllTrips() {
        // Returns a new empty list on every call; the database handle is not queried here.
        List<TripEntity> tripEntities = new ArrayList<>();
        return tripEntities;
    }
    //endregion
}
