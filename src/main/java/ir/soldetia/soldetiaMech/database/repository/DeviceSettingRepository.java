/*
 * Binds DeviceSetting to the generic repository; all data operations come from RepositoryBase,
 * with nothing added here.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.DeviceSetting;
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceSettingRepository;

public class DeviceSettingRepository extends RepositoryBase<DeviceSetting> implements IDeviceSettingRepository {
}
