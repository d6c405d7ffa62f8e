/*
 * Contract for CarSensorTripInfo storage that adds a lookup by trip id.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.CarSensorTripInfo;

import java.util.List;

public interface ICarSensorTripInfoRepository extends IRepository<CarSensorTripInfo> {
    List<CarSensorTripInfo> getByTripId(String tripId);
}
