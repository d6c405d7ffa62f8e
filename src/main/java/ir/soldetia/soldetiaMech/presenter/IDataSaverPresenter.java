/*
 * Saves a titled batch of monitoring values, reporting success as a boolean.
 */
package ir.soldetia.soldetiaMech.presenter;

import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;

public interface IDataSaverPresenter {
    public boolean save(int mode, String parentTitle, MonitoringDataDto[] dataDto);
}
