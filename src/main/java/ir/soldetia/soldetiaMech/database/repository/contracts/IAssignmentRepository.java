/*
 * Contract for Assignment storage that adds a lookup by device id.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.Assignment;

import java.util.List;

public interface IAssignmentRepository extends IRepository<Assignment> {
    List<Assignment> getByDeviceId(String deviceId);
}
