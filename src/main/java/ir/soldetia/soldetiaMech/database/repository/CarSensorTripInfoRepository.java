/*
 * Fetches the sensor records for one trip and copies them out of the default Realm before closing
 * it, so the returned list stays valid.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.model.CarSensorTripInfo;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSensorTripInfoRepository;

import java.util.List;

public class CarSensorTripInfoRepository extends RepositoryBase<CarSensorTripInfo> implements ICarSensorTripInfoRepository {
  @Override
  public List<CarSensorTripInfo> getByTripId( String tripId ) {
    Realm realm = Realm.getDefaultInstance();

    RealmResults<CarSensorTripInfo> carSensorTripInfoList = realm
        .where( CarSensorTripInfo.class )
        .equalTo( "tripId", tripId )
        .findAll();

    // An unknown trip yields an empty list here, not null.
    List<CarSensorTripInfo> result = realm.copyFromRealm( carSensorTripInfoList );
    realm.close();
    return result;
  }
}
