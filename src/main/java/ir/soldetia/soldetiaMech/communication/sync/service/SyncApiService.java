/*
 * Retrofit declaration of four upload calls, one for each kind of record: trip details, trip
 * locations, alarm events and health items. Each call posts its list as the JSON body, sends the
 * token in a header named "token" and returns a ServiceResult.
 */
package ir.soldetia.soldetiaMech.communication.sync.service;

import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripInfoDto;
import ir.soldetia.soldetiaMech.communication.model.ServiceResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SyncApiService {

    /**
     * The paths have no leading slash, so they are appended to the base URL's path instead of
     * replacing it.
     */
    @POST("api/DataCollection/TripDetail")
    Call<ServiceResult> sendTripDetails(@Body List<CarTripInfoDto> tripDetails ,@Header("token") String token);

    @POST("api/DataCollection/TripLocation")
    Call<ServiceResult> sendTripLocations(@Body List<CarSensorTripInfoDto> tripLocations, @Header("token") String token);

    @POST("api/DataCollection/AlarmEvent")
    Call<ServiceResult> sendAlarmEvents(@Body List<AlarmEventDto> alarmEvents, @Header("token") String token);

    @POST("api/DataCollection/CarHealthItem")
    Call<ServiceResult> sendHealthsInfo(@Body List<CarHealthInfoDto> healthInfos, @Header("token") String token);

}
