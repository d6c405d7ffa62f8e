/*
 * Opens the app's SQLite file through ORMLite, builds its four entity tables and gives the
 * repository classes in this package one lazily created DAO per entity. onCreate builds every
 * table from scratch, onUpgrade adds the ECU activation table for schema version 2, and close
 * drops the cached DAOs so the getters create new ones on their next call.
 */
package ir.soldetia.soldetiaMech.util.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.soldetia.soldetiaMech.entity.DtcEntity;
import ir.soldetia.soldetiaMech.entity.EcuActivationEntity;
import ir.soldetia.soldetiaMech.entity.TripEntity;
import ir.soldetia.soldetiaMech.entity.TripPointEntity;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {



    /**
     * DAO caches, filled on first use by the package-private getters and cleared by close.
     */
    private Dao<TripEntity, Integer> tripDao = null;
    private Dao<TripPointEntity, Long> tripPointDao = null;
    private Dao<DtcEntity, Long> dtcDao = null;
    private Dao<EcuActivationEntity, String> ecuActivationDao = null;



    private static final String DB_NAME = "allData.sqlite";
    /**
     * Raising this number makes Android call onUpgrade with the stored and new versions when an
     * existing database is opened.
     */
    private static final int DB_VERSION = 2;



    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Logger.getInstance().info("onCreate Database Table");
            // Dropping with ignoreErrors set to true means a missing table is not an error, so the
            // creates below always start from empty tables.
            TableUtils.dropTable(connectionSource, TripEntity.class, true);
            TableUtils.dropTable(connectionSource, TripPointEntity.class, true);
            TableUtils.dropTable(connectionSource, DtcEntity.class, true);
            TableUtils.dropTable(connectionSource, EcuActivationEntity.class, true);

            TableUtils.createTable(connectionSource, TripEntity.class);
            TableUtils.createTable(connectionSource, TripPointEntity.class);
            TableUtils.createTable(connectionSource, DtcEntity.class);
            TableUtils.createTable(connectionSource, EcuActivationEntity.class);

        }catch (SQLException e) {
            Logger.getInstance().error("Can't create database", e);

            // Rethrown unchecked because onCreate cannot declare SQLException, so opening the
            // database fails instead of continuing without tables.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {

            Logger.getInstance().info("onUpgrade Table");
            // Only the target version is checked, so an upgrade from version 1 to 2 creates the
            // ECU activation table that version 2 adds.
            if (newVer>= 2) {
                TableUtils.createTable(connectionSource, EcuActivationEntity.class);
            }

        }catch (SQLException e) {

            Logger.getInstance().error("Can't drop databases", e);

            throw new RuntimeException(e);

        }

    }


    /**
     * Creates the trip DAO on the first call and returns that same instance until close resets it;
     * the other three getters follow the same pattern.
     */
    Dao<TripEntity, Integer> getTripDao() throws SQLException
    {
        if (tripDao == null)
            tripDao = DaoManager.createDao(getConnectionSource(), TripEntity.class);
        return tripDao;
    }

    Dao<TripPointEntity, Long> getTripPointDao() throws SQLException {
        if (tripPointDao == null)
            tripPointDao = DaoManager.createDao(getConnectionSource(), TripPointEntity.class);
        return tripPointDao;
    }

    Dao<DtcEntity, Long> getDtcDao() throws SQLException {
        if (dtcDao == null)
            dtcDao = DaoManager.createDao(getConnectionSource(), DtcEntity.class);
        return dtcDao;
    }

    Dao<EcuActivationEntity, String> getEcuActivationDao() throws SQLException {
        if (ecuActivationDao == null)
            ecuActivationDao = DaoManager.createDao(getConnectionSource(), EcuActivationEntity.class);
        return ecuActivationDao;
    }

    @Override
    public void close() {
        // The helper is closed first, then the caches are cleared so no DAO outlives its
        // connection.
        super.close();
        tripDao = null;
        tripPointDao = null;
        dtcDao = null;
        ecuActivationDao = null;
    }
}
