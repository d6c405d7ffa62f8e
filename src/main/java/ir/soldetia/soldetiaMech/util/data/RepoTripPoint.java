/*
 * Stores and reads the recorded points of trips through the trip point DAO from DatabaseHelper. A
 * point is fetched singly by its TimeStamp column, a trip's whole set by its TripID column, or
 * every point at once; each method logs SQLException and returns 0 or null instead of throwing.
 */
package ir.soldetia.soldetiaMech.util.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import ir.soldetia.soldetiaMech.entity.TripPointEntity;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.sql.SQLException;
import java.util.List;

public class RepoTripPoint {

    Dao<TripPointEntity, Long> tripPoint;

    /**
     * A failed DAO lookup is only logged, leaving tripPoint null.
     */
    public RepoTripPoint(DatabaseHelper db) {

        try {
            tripPoint = db.getTripPointDao();
        } catch (SQLException e) {
            Logger.getInstance().error("SQL exception in get tripPoint table DAO: ", e);
        }
    }

    /**
     * Returns the row count from the DAO, or 0 when the write fails; update and delete behave the
     * same way.
     */
    public int create(TripPointEntity item) {
        int res = 0;
        try {
            res = tripPoint.create(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in create tripPoint table: ", ex);
        }
        return res;
    }

    public int update(TripPointEntity item) {
        int res = 0;
        try {
            res = tripPoint.update(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in update tripPoint table: ", ex);
        }
        return res;
    }

    public int delete(TripPointEntity item) {
        int res = 0;
        try {
            res = tripPoint.delete(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in delete tripPoint table: ", ex);
        }
        return res;
    }

    /**
     * The id argument is compared with the TimeStamp column rather than looked up through
     * queryForId, and the first matching point is returned, or null.
     */
    public TripPointEntity getByID(Long id) {
        TripPointEntity item = null;
        try {
            QueryBuilder<TripPointEntity, Long> builder = tripPoint.queryBuilder();
            Where<TripPointEntity, Long> where = builder.where();
            where.eq("TimeStamp", id);
            PreparedQuery<TripPointEntity> query = builder.prepare();
            item = tripPoint.queryForFirst(query);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting tripPoint table elements by ID: ", ex);
        }
        return item;
    }

    /**
     * queryForEq selects every point whose TripID equals tripID; the list is empty when the trip
     * has no points and null only when the query fails.
     */
    public List<TripPointEntity> getListByTripID(Integer tripID) {
        List<TripPointEntity> item = null;
        try {
            item = tripPoint.queryForEq("TripID", tripID);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting list by tripID: ", ex);
        }
        return item;
    }

    /**
     * Returns every point of every trip with no filter, or null if the query fails.
     */
    public List<TripPointEntity> getAll() {
        List<TripPointEntity> list = null;
        try {
            list = tripPoint.queryForAll();
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting all tripPoint table elements: ", ex);
        }
        return list;
    }
}
