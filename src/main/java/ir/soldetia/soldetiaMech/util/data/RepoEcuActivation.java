/*
 * Keeps the activation records of ECUs and derives an activation status for one car or for a whole
 * manufacturer. Rows are keyed by a string id that EcuActivationEntity.createId builds from the
 * ECU, module and car ids, while the two status queries scan a module's rows and reduce their
 * statuses to the strongest one. Writes return the DAO's row count or 0 on SQLException, and reads
 * return null or the default status after logging a failure.
 */
package ir.soldetia.soldetiaMech.util.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import ir.soldetia.soldetiaMech.entity.EcuActivationEntity;
import ir.soldetia.soldetiaMech.entity.ValidationStatus;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.sql.SQLException;
import java.util.List;

public class RepoEcuActivation {

    private Dao<EcuActivationEntity, String> daoEcuActivation;

    /**
     * A failed DAO lookup is only logged, leaving daoEcuActivation null.
     */
    RepoEcuActivation(DatabaseHelper db) {
        try {
            daoEcuActivation = db.getEcuActivationDao();
        } catch (SQLException e) {
            Logger.getInstance().error("SQL exception in get ecu activation table DAO: ", e);
        }
    }

    public int create(EcuActivationEntity item) {
        int res = 0;
        try {
            res = daoEcuActivation.create(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in create ecu activation table: ", ex);
        }
        return res;
    }

    public int update(EcuActivationEntity item) {
        int res = 0;
        try {
            res = daoEcuActivation.update(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in update ecu activation table: ", ex);
        }
        return res;
    }

    public int delete(EcuActivationEntity item) {
        int res = 0;
        try {
            res = daoEcuActivation.delete(item);
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in delete ecu activation table: ", ex);
        }
        return res;
    }

    /**
     * The three ids go to createId in the order ecuId, moduleId, carId to form the primary key;
     * returns null when no row has that key or the query fails.
     */
    public EcuActivationEntity getByEcuId(String ecuId,String moduleId,String carId) {
        EcuActivationEntity res = null;
        try {
            res = daoEcuActivation.queryForId(EcuActivationEntity.createId(ecuId,moduleId,carId));
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting activation element by car id: ", ex);
        }
        return res;
    }

    /**
     * Strength order is ECU_STAT_ACTIVE_AND_INIT over ECU_STAT_ACTIVE over ECU_STAT_NOT_ACTIVE:
     * the first ACTIVE_AND_INIT row returns at once, an ACTIVE row only raises the result, and any
     * other status leaves it unchanged. For rows ACTIVE, NOT_ACTIVE the result is ECU_STAT_ACTIVE;
     * for rows NOT_ACTIVE, ACTIVE_AND_INIT it is ECU_STAT_ACTIVE_AND_INIT. No rows, or a failed
     * query, give ECU_STAT_NOT_ACTIVE.
     */
    public ValidationStatus getCarValidationStatus(String moduleId, String carId) {
        ValidationStatus res = ValidationStatus.ECU_STAT_NOT_ACTIVE;
        try {
            QueryBuilder<EcuActivationEntity, String> builder = daoEcuActivation.queryBuilder();
            Where<EcuActivationEntity, String> where = builder.where();
            where.eq("module_id", moduleId).and().eq("car_id", carId);
            PreparedQuery<EcuActivationEntity> query = builder.prepare();
            for (EcuActivationEntity ecu : daoEcuActivation.query(query)) {
                if (ecu.getValidationStatus() == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT) {
                    return ValidationStatus.ECU_STAT_ACTIVE_AND_INIT;
                } else if (res == ValidationStatus.ECU_STAT_NOT_ACTIVE
                        && ecu.getValidationStatus() == ValidationStatus.ECU_STAT_ACTIVE) {
                    res = ValidationStatus.ECU_STAT_ACTIVE;
                }
            }
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting activation element by car id: ", ex);
        }
        return res;
    }

    /**
     * Applies the same strength reduction as getCarValidationStatus, but over every car whose id
     * starts with carId, so one initialised ECU on any such car makes the whole result
     * ECU_STAT_ACTIVE_AND_INIT.
     */
    public ValidationStatus getManufacturerValidationStatus(String moduleId, String carId) {
        ValidationStatus res = ValidationStatus.ECU_STAT_NOT_ACTIVE;
        try {
            QueryBuilder<EcuActivationEntity, String> builder = daoEcuActivation.queryBuilder();
            Where<EcuActivationEntity, String> where = builder.where();
            // carId is used as a prefix to match every car of the manufacturer
            where.eq("module_id", moduleId).and().like("car_id", carId + "%");
            PreparedQuery<EcuActivationEntity> query = builder.prepare();
            for (EcuActivationEntity ecu : daoEcuActivation.query(query)) {
                if (ecu.getValidationStatus() == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT) {
                    return ValidationStatus.ECU_STAT_ACTIVE_AND_INIT;
                } else if (res == ValidationStatus.ECU_STAT_NOT_ACTIVE
                        && ecu.getValidationStatus() == ValidationStatus.ECU_STAT_ACTIVE) {
                    res = ValidationStatus.ECU_STAT_ACTIVE;
                }
            }
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in getting activation element by car id: ", ex);
        }
        return res;
    }

    /**
     * Unfiltered list of every activation row, or null if the query fails.
     */
    public List<EcuActivationEntity> getAll() {
        List<EcuActivationEntity> list = null;
        try {
            list = daoEcuActivation.queryForAll();
        } catch (SQLException ex) {
            Logger.getInstance().error("SQL exception in list all ecu activation entities: ", ex);
        }
        return list;
    }
}
