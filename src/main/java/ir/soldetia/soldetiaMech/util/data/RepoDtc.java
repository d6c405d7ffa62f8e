/*
 * Stores and reads diagnostic trouble code rows through the DAO taken from DatabaseHelper. Every
 * method catches SQLException, logs it and returns a neutral value, 0 rows for writes and null for
 * reads, so callers check the result instead of catching.
 */
package ir.soldetia.soldetiaMech.util.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import ir.soldetia.soldetiaMech.entity.DtcEntity;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.sql.SQLException;
import java.util.List;

public class RepoDtc {

    private Dao<DtcEntity, Long> daoDtc;

    /**
     * If the DAO cannot be created, the error is only logged and daoDtc stays null.
     */
    RepoDtc(DatabaseHelper db) {
        try {
            daoDtc = db.getDtcDao();
        } catch (SQLException e) {
            Logger.getInstance().error("SQL exception in get dtc table DAO: ", e);
        }
    }

    /**
     * Returns the number of rows written as the DAO reports it, normally 1, or 0 when the insert
     * throws; update and delete follow the same rule.
     */
    public int create(DtcEntity adc) {
        int res = 0;
        try {
            res = daoDtc.create(adc);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in create dtc table: ", ex);
        }
        return res;
    }

    public int update(DtcEntity adc) {
        int res = 0;
        try {
            res = daoDtc.update(adc);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in update dtc table: ", ex);
        }
        return res;
    }

    public int delete(DtcEntity adc) {
        int res = 0;
        try {
            res = daoDtc.delete(adc);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in delete dtc table: ", ex);
        }
        return res;
    }

    /**
     * Matches the TimeStamp column exactly and returns the first matching row, or null when none
     * matches or the query fails.
     */
    public DtcEntity getByTimeStamp(Long timeStamp) {
        DtcEntity adc = null;
        try {
            QueryBuilder<DtcEntity, Long> builder = daoDtc.queryBuilder();
            Where<DtcEntity, Long> where = builder.where();
            where.eq("TimeStamp", timeStamp);
            PreparedQuery<DtcEntity> query = builder.prepare();
            adc = daoDtc.queryForFirst(query);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting dtc element by timestamp: ", ex);
        }
        return adc;
    }

    /**
     * Returns every row whose CarUniqueId equals the argument, an empty list when there are none,
     * and null only when the query fails.
     */
    public List<DtcEntity> getAll(Short carUniqueId) {
        List<DtcEntity> list = null;
        try {
            QueryBuilder<DtcEntity, Long> builder = daoDtc.queryBuilder();
            Where<DtcEntity, Long> where = builder.where();
            where.eq("CarUniqueId", carUniqueId);
            PreparedQuery<DtcEntity> query = builder.prepare();
            list = daoDtc.query(query);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in list all dct entities: ", ex);
        }
        return list;
    }
}
