/*
 * Captures one set of trip readings together with the HomeFragment to call, so that
 * runFuelConsumptionCalculation can be invoked later by whatever thread or handler executes this
 * Runnable. The constructor stores each argument in a final field, and run passes them on
 * unchanged and in the same order.
 */
package ir.soldetia.soldetiaMech.frag;

import java.util.Map;

public final class FuelConsumptionRunnable implements Runnable {
    private final HomeFragment homeFragment;
    private final float amount;
    private final String time;
    private final String odmeter;
    private final String speed;
    private final String rpm;
    private final Double fuelInit;
    private final String recordedTime;
    /**
     * Only the map reference is held, so changes made to the caller's map before run executes are
     * seen by the calculation.
     */
    private final Map fuelRecordsAttribute;
    private final long routeID;

    public FuelConsumptionRunnable(HomeFragment homeFragment, float calculatedValue,
                                   String t, String odometerString, String s, String rp,
                                   Double tr, String date, Map fuelRecords,
                                   long activeRouteID) {
        this.homeFragment = homeFragment;
        amount = calculatedValue;
        time = t;
        odmeter = odometerString;
        speed = s;
        rpm = rp;
        fuelInit = tr;
        recordedTime = date;
        fuelRecordsAttribute = fuelRecords;
        routeID = activeRouteID;
    }

    @Override
    public final void run() {
        homeFragment.runFuelConsumptionCalculation(amount, time, odmeter, speed, rpm, fuelInit, recordedTime, fuelRecordsAttribute, routeID);
    }
}
