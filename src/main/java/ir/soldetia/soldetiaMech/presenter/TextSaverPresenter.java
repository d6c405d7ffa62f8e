/*
 * Writes monitoring values as text lines of the form parentTitle-current-average, one per item,
 * and hands the whole text to FileUtil.writeData keyed by ecuSystem; getInstance returns a new
 * object each call.
 */
package ir.soldetia.soldetiaMech.presenter;

import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;
import ir.soldetia.soldetiaMech.util.FileUtil;

public class TextSaverPresenter implements IDataSaverPresenter {

    public static TextSaverPresenter getInstance() {
        return new TextSaverPresenter();
    }

    @Override
    public boolean save(int ecuSystem, String parentTitle, MonitoringDataDto[] dataDto) {

        StringBuilder data = new StringBuilder();

        for (MonitoringDataDto item : dataDto) {
            data.append(parentTitle + "-" + item.getCurrentValue() + "-" + item.getAverageValue() + "\n");
        }

        return FileUtil.writeData(ecuSystem, data.toString());
    }
}
