package ir.soldetia.soldetiaMech.widget;

import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto;

/**
 * EventBus event carrying one live reading from HomeFragment to the consumption overlay and the
 * head-up display; parameter 0 is speed and 1 is consumption.
 */
public class MonitoringMessage {
    private final MonitoringPackageDto monitoringPackage;

    public MonitoringMessage(MonitoringPackageDto monitoringPackage) {
        this.monitoringPackage = monitoringPackage;
    }

    public MonitoringPackageDto getMonitoringPackage() {
        return monitoringPackage;
    }
}
