/*
 * Contract for Device storage that adds a lookup over an array of collection serials.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.Device;

import java.util.List;

public interface IDeviceRepository extends IRepository<Device> {

    List<Device> getByCollectionSerial(String[] serial);
}
