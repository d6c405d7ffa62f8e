/*
 * Hands out repositories, one shared object per repository contract, so every caller gets the same
 * instance for each kind of stored data. Each static getter checks its own private field, builds
 * the concrete repository on the first call and returns the cached instance on every later call.
 * All getters are static synchronized, so they lock on the RepositoryFactory class object and only
 * one of them runs at a time, even across different repositories. Callers receive only the
 * contract interfaces; the choice of concrete class is made here alone.
 */
package ir.soldetia.soldetiaMech.database.factory;

import ir.soldetia.soldetiaMech.database.repository.AlarmEventRepository;
import ir.soldetia.soldetiaMech.database.repository.AssignmentRepository;
import ir.soldetia.soldetiaMech.database.repository.CarAccelerationInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.CarHealthInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.CarRepository;
import ir.soldetia.soldetiaMech.database.repository.CarSensorTripInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.CarSettingRepository;
import ir.soldetia.soldetiaMech.database.repository.CarTripInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.CarTripRepository;
import ir.soldetia.soldetiaMech.database.repository.DeviceRepository;
import ir.soldetia.soldetiaMech.database.repository.DeviceSettingRepository;
import ir.soldetia.soldetiaMech.database.repository.EcuRepository;
import ir.soldetia.soldetiaMech.database.repository.FileVersionRepository;
import ir.soldetia.soldetiaMech.database.repository.ParameterRepository;
import ir.soldetia.soldetiaMech.database.repository.ProfileRepository;
import ir.soldetia.soldetiaMech.database.repository.RoleRepository;
import ir.soldetia.soldetiaMech.database.repository.SyncConfigRepository;
import ir.soldetia.soldetiaMech.database.repository.UserRoleRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IAlarmEventRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IAssignmentRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarAccelerationInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarHealthInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSensorTripInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSettingRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarTripInfoRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarTripRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceSettingRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IEcuRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IFileVersionRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IParameterRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IProfileRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IRoleRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.ISyncConfigRepository;
import ir.soldetia.soldetiaMech.database.repository.contracts.IUserRoleRepository;

/// <summary>
/// می بایست ریپازیتوری هایی که قرار است به صورت سینگلتون و یک شی واحد در کل برنامه باشند در اینجا ساخته شوند
/// </summary>
public class RepositoryFactory {
    /**
     * Cached instances, one per getter. Each stays null until its getter is first called, is
     * assigned only inside that getter while the class lock is held, and is never set back to
     * null, so it lives as long as the class stays loaded.
     */
    private static IUserRoleRepository _userRoleRepository;
    private static IRoleRepository _roleRepository;
    private static ICarRepository _carRepository;
    private static IEcuRepository _ecuRepository;
    private static ICarSettingRepository _carSettingRepository;
    /**
     * Holds the DeviceSettingRepository instance that getDeviceSettingRepository creates and
     * returns; no other getter reads or writes it.
     */
    private static IDeviceSettingRepository _favoriteCarRepository;
    private static IParameterRepository _parameterRepository;
    private static IDeviceRepository _deviceRepository;
    private static IAlarmEventRepository _alarmEventRepository;
    private static IProfileRepository _profileRepository;
    private static ISyncConfigRepository _syncConfigRepository;
    private static IAssignmentRepository _assignmentRepository;
    private static IFileVersionRepository _fileVersionRepository;
    private static ICarHealthInfoRepository _carHealthInfoRepository;
    private static ICarSensorTripInfoRepository _carSensorTripInfoRepository;
    private static ICarTripInfoRepository _carTripInfoRepository;
    private static ICarTripRepository _carTripRepository;
    private static ICarAccelerationInfoRepository _carAccelerationInfoRepository;

    /**
     * The null check and the assignment both run under the class lock, so two threads making the
     * first call at once still produce a single UserRoleRepository; the second thread finds the
     * field set and returns the same object.
     */
    public static synchronized IUserRoleRepository getUserRoleRepository() {
        // Null means no instance has been built yet; this is the only trigger for construction.
        if (_userRoleRepository == null) {
            _userRoleRepository = new UserRoleRepository();
        }

        // Every call after the first returns this cached object, so any state held inside the
        // repository is shared by all callers.
        return _userRoleRepository;
    }

    /**
     * Same lazy pattern: creates FileVersionRepository once, then returns the cached instance.
     */
    public static synchronized IFileVersionRepository getFileVersionRepository() {
        if (_fileVersionRepository == null) {
            _fileVersionRepository = new FileVersionRepository();
        }

        return _fileVersionRepository;
    }

    /**
     * Creates AssignmentRepository on first use; later calls return that instance.
     */
    public static synchronized IAssignmentRepository getAssignmentRepository() {
        if (_assignmentRepository == null) {
            _assignmentRepository = new AssignmentRepository();
        }

        return _assignmentRepository;
    }

    /**
     * Creates SyncConfigRepository on first use and returns it to every caller from then on.
     */
    public static synchronized ISyncConfigRepository getSyncConfigRepository() {
        if (_syncConfigRepository == null) {
            _syncConfigRepository = new SyncConfigRepository();
        }

        return _syncConfigRepository;
    }

    /**
     * Creates ProfileRepository on first use and returns it to every caller from then on.
     */
    public static synchronized IProfileRepository getProfileRepository() {
        if (_profileRepository == null) {
            _profileRepository = new ProfileRepository();
        }

        return _profileRepository;
    }

    /**
     * Creates AlarmEventRepository on first use and returns it to every caller from then on.
     */
    public static synchronized IAlarmEventRepository getAlarmEventRepository() {
        if (_alarmEventRepository == null) {
            _alarmEventRepository = new AlarmEventRepository();
        }

        return _alarmEventRepository;
    }

    /**
     * Creates ParameterRepository on first use and returns it to every caller from then on.
     */
    public static synchronized IParameterRepository getParameterRepository() {
        if (_parameterRepository == null) {
            _parameterRepository = new ParameterRepository();
        }

        return _parameterRepository;
    }

    /**
     * Reads and writes the _favoriteCarRepository field, which is where the device-setting
     * repository is cached.
     */
    public static synchronized IDeviceSettingRepository getDeviceSettingRepository() {
        if (_favoriteCarRepository == null) {
            _favoriteCarRepository = new DeviceSettingRepository();
        }

        return _favoriteCarRepository;
    }

    /**
     * Creates CarSettingRepository on first use and returns it to every caller from then on.
     */
    public static synchronized ICarSettingRepository getCarSettingRepository() {
        if (_carSettingRepository == null) {
            _carSettingRepository = new CarSettingRepository();
        }

        return _carSettingRepository;
    }

    public static synchronized IRoleRepository getRoleRepository() {
        if (_roleRepository == null) {
            _roleRepository = new RoleRepository();
        }

        return _roleRepository;
    }

    /**
     * Because every getter shares the class lock, a slow repository constructor here also blocks
     * callers of the other getters until it returns.
     */
    public static synchronized ICarRepository getCarRepository() {
        if (_carRepository == null) {
            _carRepository = new CarRepository();
        }

        return _carRepository;
    }

    public static synchronized IDeviceRepository getDeviceRepository() {
        if (_deviceRepository == null) {
            _deviceRepository = new DeviceRepository();
        }

        return _deviceRepository;
    }

    /**
     * Creates CarHealthInfoRepository on first use and returns it to every caller from then on.
     */
    public static synchronized ICarHealthInfoRepository getCarHealthInfoRepository() {
        if (_carHealthInfoRepository == null) {
            _carHealthInfoRepository = new CarHealthInfoRepository();
        }

        return _carHealthInfoRepository;
    }

    public static synchronized ICarSensorTripInfoRepository getCarSensorTripInfoRepository() {
        if (_carSensorTripInfoRepository == null) {
            _carSensorTripInfoRepository = new CarSensorTripInfoRepository();
        }

        return _carSensorTripInfoRepository;
    }

    /**
     * CarTripRepository and CarTripInfoRepository, below, are separate singletons with separate
     * fields.
     */
    public static synchronized ICarTripRepository getCarTripRepository() {
        if (_carTripRepository == null) {
            _carTripRepository = new CarTripRepository();
        }

        return _carTripRepository;
    }

    public static synchronized ICarTripInfoRepository getCarTripInfoRepository() {
        if (_carTripInfoRepository == null) {
            _carTripInfoRepository = new CarTripInfoRepository();
        }

        return _carTripInfoRepository;
    }

    /**
     * Creates CarAccelerationInfoRepository on first use and returns it to every caller from then
     * on.
     */
    public static synchronized ICarAccelerationInfoRepository getCarAccelerationInfoRepository() {
        if (_carAccelerationInfoRepository == null) {
            _carAccelerationInfoRepository = new CarAccelerationInfoRepository();
        }

        return _carAccelerationInfoRepository;
    }

    /**
     * Creates EcuRepository on first use and returns it to every caller from then on.
     */
    public static synchronized IEcuRepository getEcuRepository() {
        if (_ecuRepository == null) {
            _ecuRepository = new EcuRepository();
        }

        return _ecuRepository;
    }
}
