/*
 * Contract for DeviceSetting storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.DeviceSetting;

public interface IDeviceSettingRepository extends IRepository<DeviceSetting> {
}
