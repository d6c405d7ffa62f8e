/*
 * Keeps per-ECU activation records in the repository, keyed by the current device serial together
 * with car and ECU ids. Each method looks up one record by that key and then reads it, creates or
 * updates it, or deletes it. When the Bluetooth connection is in demo mode, reads give a mock code
 * or a fully activated status and the repository is not consulted. Status then moves from ACTIVE
 * on a new code to ACTIVE_AND_INIT after finalizeActivation.
 */
package ir.soldetia.soldetiaMech.module;

import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.MockBluetoothCommunication;
import ir.soldetia.soldetiaMech.entity.EcuActivationEntity;
import ir.soldetia.soldetiaMech.entity.ValidationStatus;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.util.data.Repo;

public class EcuActivationManager {
    private static final EcuActivationManager Instance = new EcuActivationManager();

    public static EcuActivationManager getInstance() {
        return Instance;
    }

    /**
     * The module id is the current device serial, so records stored under one device are not
     * visible after switching to another.
     */
    private String getCurrentModuleId() {
        return DevicePresenter.INSTANCE.getCurrentSerialDevice();
    }

    public String getActivationCode(String carId, String ecuId) {
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            return MockBluetoothCommunication.ACTIVATION_CODE;
        }

        String moduleId = getCurrentModuleId();
        EcuActivationEntity activation = Repo.getInstance().getRepoEcuActivations().getByEcuId(moduleId, carId, ecuId);
        // A DESTROY record is treated like a missing one, and null is returned.
        if (activation != null && activation.getValidationStatus() != ValidationStatus.ECU_STAT_DESTROY) {
            return activation.getActivationCode();
        }
        return null;
    }

    /**
     * Writes to the repository only if the record is new or the code changed. Saving the same code
     * again keeps its status and validation time.
     */
    public void updateActivationCode(String carId, String ecuId, String activationCode) {
        String moduleId = getCurrentModuleId();
        EcuActivationEntity activation = Repo.getInstance().getRepoEcuActivations().getByEcuId(moduleId, carId, ecuId);
        if (activation == null) {
            activation = new EcuActivationEntity();
            // A new record starts ACTIVE with validation time 0, which finalizeActivation later
            // sets.
            activation.setId(EcuActivationEntity.createId(moduleId, carId, ecuId))
                    .setModuleId(moduleId)
                    .setActivationTime(System.currentTimeMillis())
                    .setValidationStatus(ValidationStatus.ECU_STAT_ACTIVE)
                    .setCarId(carId)
                    .setEcuId(ecuId)
                    .setActivationCode(activationCode)
                    .setValidationTime(0L);
            Repo.getInstance().getRepoEcuActivations().create(activation);
        } else {
            // A changed code resets the record to ACTIVE, so it has to be finalized again.
            if (!activationCode.equals(activation.getActivationCode())) {
                activation.setActivationTime(System.currentTimeMillis())
                        .setActivationCode(activationCode)
                        .setValidationStatus(ValidationStatus.ECU_STAT_ACTIVE)
                        .setValidationTime(0L);

                Repo.getInstance().getRepoEcuActivations().update(activation);
            }
        }
    }

    /**
     * Marks the record initialized and stamps the validation time; if no record exists, nothing
     * happens.
     */
    public void finalizeActivation(String carId, String ecuId) {
        String moduleId = getCurrentModuleId();
        EcuActivationEntity activation = Repo.getInstance().getRepoEcuActivations().getByEcuId(moduleId, carId, ecuId);
        if (activation != null) {
            activation.setValidationStatus(ValidationStatus.ECU_STAT_ACTIVE_AND_INIT);
            activation.setValidationTime(System.currentTimeMillis());
            Repo.getInstance().getRepoEcuActivations().update(activation);
        }
    }

    /**
     * Deletes the record, so checkEcuStatus then reports NOT_ACTIVE.
     */
    public void deFinalizeActivation(String carId, String ecuId) {
        String moduleId = getCurrentModuleId();
        EcuActivationEntity activation = Repo.getInstance().getRepoEcuActivations().getByEcuId(moduleId, carId, ecuId);
        if (activation != null) {
            Repo.getInstance().getRepoEcuActivations().delete(activation);
        }
    }

    /**
     * The demo check comes first, so in demo mode the looked-up record is ignored.
     */
    public ValidationStatus checkEcuStatus(String carId, String ecuId) {
        String moduleId = getCurrentModuleId();
        EcuActivationEntity activation = Repo.getInstance().getRepoEcuActivations().getByEcuId(moduleId, carId, ecuId);

        ValidationStatus status;
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            status = ValidationStatus.ECU_STAT_ACTIVE_AND_INIT;
        } else if (activation == null) {
            status = ValidationStatus.ECU_STAT_NOT_ACTIVE;
        } else {
            // A record that fails isValidLenght is reported as DESTROY, whatever status it has
            // stored.
            boolean isValidActivation = activation.isValidLenght();
            if (isValidActivation) {
                status = activation.getValidationStatus();
            } else {
                status = ValidationStatus.ECU_STAT_DESTROY;
            }
        }
        return status;
    }

    /**
     * Car and manufacturer status are computed by the repository for the current module.
     */
    public ValidationStatus checkCarStatus(String carId) {
        String moduleId = getCurrentModuleId();
        return Repo.getInstance().getRepoEcuActivations().getCarValidationStatus(moduleId, carId);
    }

    public ValidationStatus checkManufacturerStatus(String manufacturerId) {
        String moduleId = getCurrentModuleId();
        return Repo.getInstance().getRepoEcuActivations().getManufacturerValidationStatus(moduleId, manufacturerId);
    }
}
