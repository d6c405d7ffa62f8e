/*
 * Exposes monitoring packages that are read again from FileUtil, with the argument 24, on every
 * access to the property.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto
import ir.soldetia.soldetiaMech.util.FileUtil

class MonitoringPresenter {

    val monitoringPackages: List<MonitoringPackageDto>
        get() {
            return FileUtil.ReadMonitoringData(24)
        }
}
