/*
 * Stores and reads trip rows through the trip DAO from DatabaseHelper, where each trip belongs to
 * a car named by its CarUniqueId string. Lookups filter by that id, alone or together with a trip
 * number, and every method logs SQLException and returns 0 or null instead of throwing.
 */
package ir.soldetia.soldetiaMech.util.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import ir.soldetia.soldetiaMech.entity.TripEntity;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.sql.SQLException;
import java.util.List;

public class RepoTrip {

    Dao<TripEntity, Integer> trip;
    DatabaseHelper db;

    public RepoTrip(DatabaseHelper db) {

        // db is stored only after the DAO is obtained, so after a failure both fields stay null.
        try {
            trip = db.getTripDao();
            this.db = db;
        } catch (SQLException e) {
            Logger.getInstance().error("SQL exception in get trip table DAO: ", e);
        }
    }

    /**
     * Returns the DAO's count of inserted rows, or 0 when the insert fails.
     */
    public int create(TripEntity item) {
        int res = 0;
        try {
            res = trip.create(item);

        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in create trip table: ", ex);
        }

        return res;
    }

    public int update(TripEntity item) {
        int res = 0;
        try {
            res = trip.update(item);

        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in update trip table: ", ex);
        }
        return res;
    }

    public int delete(TripEntity t) {
        int res = 0;
        try {
            res = trip.delete(t);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in delete trip table: ", ex);
        }
        return res;
    }

    /**
     * Finds the trip with this TripName number for car uid, returning the first match, or null
     * when there is none or the query fails.
     */
    public TripEntity getByTripName(int tripName, String uid) {

        TripEntity tri = null;
        try {
            QueryBuilder<TripEntity, Integer> builder = trip.queryBuilder();

            Where<TripEntity, Integer> where = builder.where();
            where.eq("TripName", tripName);
            where.eq("CarUniqueId", uid);
            // combines the two clauses above with AND
            where.and(where, where);

            PreparedQuery<TripEntity> query = builder.prepare();
            tri = trip.queryForFirst(query);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in get by trip name: ", ex);
        }

        return tri;
    }


    /**
     * Returns all trips of car uid, an empty list if it has none, and null only when the query
     * fails.
     */
    public List<TripEntity> getAll(String uid) {
        List<TripEntity> list = null;
        try {
            QueryBuilder<TripEntity, Integer> builder = trip.queryBuilder();
            Where<TripEntity, Integer> where = builder.where();
            where.eq("CarUniqueId", uid);
            PreparedQuery<TripEntity> query = builder.prepare();
            list = trip.query(query);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in list all trip table elements: ", ex);
        }
        return list;
    }
}
