/*
 * Declares the app's HTTP contract as a Retrofit interface. Retrofit builds the implementation at
 * runtime, and each method maps to one endpoint resolved relative to the configured base URL. Most
 * methods return an RxJava Observable of ApiResultPorting; its request is sent only on
 * subscription and is sent again for each new subscriber. Two methods return a Call that the
 * caller must execute or enqueue, and two return the raw Response<ResponseBody>. Callers pass the
 * Authorization value on every call, because nothing here stores a token, and annotated bodies are
 * serialized by the converter the Retrofit instance was built with.
 */
package ir.soldetia.soldetiaMech.communication;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.ParameterDto;
import ir.soldetia.soldetiaMech.communication.model.AddPasswordModel;
import ir.soldetia.soldetiaMech.communication.model.CarResult;
import ir.soldetia.soldetiaMech.communication.model.CarSystemResult;
import ir.soldetia.soldetiaMech.communication.model.ChangePasswordModel;
import ir.soldetia.soldetiaMech.communication.model.CheckUserModel;
import ir.soldetia.soldetiaMech.communication.model.CompanyResult;
import ir.soldetia.soldetiaMech.communication.model.DeviceResult;
import ir.soldetia.soldetiaMech.communication.model.EcuParameterResult;
import ir.soldetia.soldetiaMech.communication.model.EcuResult;
import ir.soldetia.soldetiaMech.communication.model.EditDeviceInfoRequest;
import ir.soldetia.soldetiaMech.communication.model.FirebaseTokenDto;
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStep;
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities;
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStep;
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities;
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult;
import ir.soldetia.soldetiaMech.communication.model.PasswordLoginModel;
import ir.soldetia.soldetiaMech.communication.model.SignupEntities;
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceResult;
import ir.soldetia.soldetiaMech.communication.services.models.AlarmEventResult;
import ir.soldetia.soldetiaMech.communication.services.models.AnalyticDataResult;
import ir.soldetia.soldetiaMech.communication.services.models.AntitheftResult;
import ir.soldetia.soldetiaMech.communication.services.models.CarStatus;
import ir.soldetia.soldetiaMech.communication.services.models.CheckUserResult;
import ir.soldetia.soldetiaMech.communication.services.models.ColorResult;
import ir.soldetia.soldetiaMech.communication.services.models.CommandRequest;
import ir.soldetia.soldetiaMech.communication.services.models.CurrentVehicleRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DashboardDataResult;
import ir.soldetia.soldetiaMech.communication.services.models.DashboardStatusRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DeviceStatusResult;
import ir.soldetia.soldetiaMech.communication.services.models.DeviceTypeResult;
import ir.soldetia.soldetiaMech.communication.services.models.DeviceUsageRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticItemResult;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorResult;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticVoteRequest;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationResult;
import ir.soldetia.soldetiaMech.communication.services.models.EcuConfigRequest;
import ir.soldetia.soldetiaMech.communication.services.models.FetchResult;
import ir.soldetia.soldetiaMech.communication.services.models.FileRequest;
import ir.soldetia.soldetiaMech.communication.services.models.LeaderboardRequest;
import ir.soldetia.soldetiaMech.communication.services.models.LeaderboardResult;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;
import ir.soldetia.soldetiaMech.communication.services.models.LocationResult;
import ir.soldetia.soldetiaMech.communication.services.models.PagingResults;
import ir.soldetia.soldetiaMech.communication.services.models.ParameterStatusResult;
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest;
import ir.soldetia.soldetiaMech.communication.services.models.TripDetails;
import ir.soldetia.soldetiaMech.communication.services.models.TripReportDetailRequest;
import ir.soldetia.soldetiaMech.communication.services.models.TripResult;
import ir.soldetia.soldetiaMech.communication.services.models.UpdateProfileRequest;
import ir.soldetia.soldetiaMech.communication.services.models.UpdateProfileResult;
import ir.soldetia.soldetiaMech.communication.services.models.UserAccessResponse;
import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest;
import ir.soldetia.soldetiaMech.util.log.LogPackage;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiServicePorting {
    // region auth

    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("authentication/checkuser")
    Observable<ApiResultPorting<CheckUserResult>> checkUser(@Body CheckUserModel model);

    /**
     * Takes the same CheckUserModel body as checkUser and no Authorization value, so it can be
     * called before any token exists. Only the response type differs, wrapping SignupEntities.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("androidauthentication/signup")
    Observable<ApiResultPorting<SignupEntities>> signup(
            @Body CheckUserModel model);

    /**
     * Needs both an Authorization value and a PasswordLoginModel body. It returns
     * OtpSecondStepEntities, the same type OtpSignInSecondStep returns, so results from both login
     * routes have one shape.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("androidauthentication/signin")
    Observable<ApiResultPorting<OtpSecondStepEntities>> signin(@Header("Authorization") String authorization,
            @Body PasswordLoginModel model);

    @POST("androidauthentication/otpsigninfirststep")
    Observable<ApiResultPorting<OtpFirstStepEntities>> OtpSignInFirstStep(
            @Body OtpFirstStep model);

    /**
     * Like the first step it sends no token. Its result type matches signin's, so code consuming a
     * login result can take it from either method.
     */
    @POST("androidauthentication/otpsigninsecondstep")
    Observable<ApiResultPorting<OtpSecondStepEntities>> OtpSignInSecondStep(
            @Body OtpSecondStep model);

    /**
     * The server's answer arrives as a Boolean inside ApiResultPorting rather than as a profile or
     * token object.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("User/UserChangePassword")
    Observable<ApiResultPorting<Boolean>> changePassword(@Header("Authorization") String authorization,
            @Body ChangePasswordModel model);

    /**
     * Same header set and Boolean result as changePassword, but it posts an AddPasswordModel to
     * the androidauthentication route.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("androidauthentication/addpassword")
    Observable<ApiResultPorting<Boolean>> addPassword(@Header("Authorization") String authorization,
            @Body AddPasswordModel model);

    // endregion


    @GET("company/get")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<CompanyResult>>> getCompany(@Header("Authorization") String authorization);

    /**
     * The serial is inserted into the path and URL-encoded by Retrofit. A null path value makes
     * Retrofit throw IllegalArgumentException when the request is built. The SIM number comes back
     * as a plain String.
     */
    @GET("device/GetSimNumber/{serial}")
    Observable<ApiResultPorting<String>> getSimNumber(@Header("Authorization") String authorization,
                                                      @Path("serial") String serial);

    @GET("Role/GetUserRoles/{userId}")
    Observable<ApiResultPorting<String[]>> getRolesFor(@Header("Authorization") String authorization,
                                                       @Path("userId")String userId);

    @GET("devicetype/get")
    Observable<ApiResultPorting<List<DeviceTypeResult>>> getDeviceTypes(@Header("Authorization") String authorization);

    /**
     * Cars are looked up by company id, so a caller normally needs an id from getCompany first.
     */
    @GET("car/get/{companyId}")
    Observable<ApiResultPorting<List<CarResult>>> getCarsFor(@Header("Authorization") String authorization,
                                                             @Path("companyId") String companyId);

    /**
     * Takes no identifier beyond the Authorization value and returns a single UserAccessResponse
     * from access/GetTotalAccess.
     */
    @GET("access/GetTotalAccess")
    Observable<ApiResultPorting<UserAccessResponse>> getUserActiveDevices(@Header("Authorization") String authorization);

    /**
     * Reads one DeviceResult for the device id placed in the path.
     */
    @GET("Device/GetDeviceWizard/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<DeviceResult>> getDeviceWizard(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * The response is deserialized into SelectedEcuRequest objects, the same model a caller could
     * send back.
     */
    @GET("Device/GetDeviceEcus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<SelectedEcuRequest>>> getDeviceEcus(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * The lookup is keyed by car id, and the response is a list of CarSystemResult.
     */
    @GET("ECUType/GetForCar/{carId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<CarSystemResult>>> getCarSystems(@Header("Authorization") String authorization,
                                                                    @Path("carId") String carId);

    /**
     * Both values go into one path segment separated by a literal comma. For example, carId "12"
     * and typeId "3" produce ECU/Get/12,3, so the order of the two arguments matters.
     */
    @GET("ECU/Get/{carId},{typeId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<EcuResult>>> getEcus(@Header("Authorization") String authorization,
                                                          @Path("carId") String carId,
                                                  @Path("typeId") String typeId);

    /**
     * Uses the same comma-joined segment as getEcus. For example, ecuId "5" and profileId "9" give
     * .../GetPrameterInProfileForEcu/5,9.
     */
    @GET("DefaultParameterProfile/GetPrameterInProfileForEcu/{ecuId},{profileId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<EcuParameterResult>>> getProfileParameters(@Header("Authorization") String authorization,
                                                                                @Path("ecuId") String ecuId,
                                                                                @Path("profileId") String profileId);

    /**
     * Returns ParameterInEcuResult entries for one ECU id; no profile is involved, unlike
     * getProfileParameters.
     */
    @GET("ParameterInECU/Get/{ecuId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<ParameterInEcuResult>>> getEcusParameters(@Header("Authorization") String authorization,
                                                          @Path("ecuId") String ecuId);

    /**
     * The device's ECU configuration is returned as a single VehicleRequest, the same model the
     * vehicle POST methods send.
     */
    @GET("Vehicle/GetEcuConfig/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<VehicleRequest>> getEcuConfig(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Posts one VehicleRequest but gets back a list of VehicleRequest, not the single saved item.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("vehicle/addDeviceVehicle")
    Observable<ApiResultPorting<List<VehicleRequest>>> addDeviceVehicle(@Header("Authorization") String authorization,
            @Body VehicleRequest vehicle);

    /**
     * Same body and list result as addDeviceVehicle; only the route differs.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("vehicle/editDeviceVehicle")
    Observable<ApiResultPorting<List<VehicleRequest>>> editDeviceVehicle(@Header("Authorization") String authorization,
            @Body VehicleRequest vehicle);

    /**
     * Shares addDeviceVehicle's body and list result, posting to the resetEcuSelection route.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("vehicle/resetEcuSelection")
    Observable<ApiResultPorting<List<VehicleRequest>>> resetEcuSelection(@Header("Authorization") String authorization,
            @Body VehicleRequest vehicle);

    /**
     * Posts an ActiveDeviceRequest and receives an ActiveDeviceResult.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("device/activate")
    Observable<ApiResultPorting<ActiveDeviceResult>> activeDevice(@Header("Authorization") String authorization,
            @Body ActiveDeviceRequest request);

    /**
     * Vehicle info is keyed by device id, and the result type is VehicleConfigResult.
     */
    @GET("Vehicle/GetVehicleInfo/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<VehicleConfigResult>> getVehicleConfig(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Sends a VehicleRequest but gets back VehicleConfigResult, the same type getVehicleConfig
     * returns.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Vehicle/EditVehicleInfo")
    Observable<ApiResultPorting<VehicleConfigResult>> editVehicleConfig(@Header("Authorization") String authorization,
            @Body VehicleRequest vehicle);

    /**
     * Identical in types to editVehicleConfig; only the route name differs.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Vehicle/AddVehicleInfo")
    Observable<ApiResultPorting<VehicleConfigResult>> addVehicleConfig(@Header("Authorization") String authorization,
            @Body VehicleRequest vehicle);

    /**
     * Sends an EcuConfigRequest and receives the updated configuration as a VehicleRequest.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Vehicle/SetEcuConfig")
    Observable<ApiResultPorting<VehicleRequest>> setEcuConfig(@Header("Authorization") String authorization,
            @Body EcuConfigRequest request);

    /**
     * Same request and result types as setEcuConfig, posted to a different route.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Vehicle/SetEcus")
    Observable<ApiResultPorting<VehicleRequest>> setEcus(@Header("Authorization") String authorization,
                                                                  @Body EcuConfigRequest request);


    /**
     * Keyed by the device serial rather than the device id used by most vehicle reads.
     */
    @GET("Vehicle/GetDeviceVehicles/{serial}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<VehicleRequest>>> getVehicles(@Header("Authorization") String authorization,
            @Path("serial") String serial);

    /**
     * Removal goes through a GET with no body. The vehicle is identified only by the path value,
     * and the result is a VehicleConfigResult.
     */
    @GET("vehicle/RemoveDeviceVehicle/{vehicleId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<VehicleConfigResult>> removeVehicle(@Header("Authorization") String authorization,
            @Path("vehicleId") String vehicleId);

    /**
     * Dashboard reads below are all keyed by device id in the path. This one returns a list of
     * AlarmEventResult.
     */
    @GET("Dashboard/GetAlarmEventStatus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<AlarmEventResult>>> getAlarmEventStatus(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Returns a single CarStatus rather than a list.
     */
    @GET("Dashboard/GetAntiTheftStatus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<CarStatus>> getAntitheftStatus(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Returns one DeviceStatusResult for the device.
     */
    @GET("Dashboard/GetDeviceStatus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<DeviceStatusResult>> getDeviceStatus(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Takes only the Authorization value and returns the full AntitheftResult list.
     */
    @GET("AntiTheft/Get")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<AntitheftResult>>> getAntitheftItems(@Header("Authorization") String authorization);

    /**
     * Takes no parameters at all, so no Authorization header is sent with this request.
     */
    @GET("Color/Get")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<ColorResult>>> getColors();

    /**
     * Returns a list of LocationResult, the same element type getTripLocations uses.
     */
    @GET("Dashboard/GetLocationStatus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<LocationResult>>> getLastLocations(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Uses POST because the query criteria travel in a DashboardStatusRequest body.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Dashboard/GetDashboardCountAnalytics")
    Observable<ApiResultPorting<AnalyticDataResult>> getDashboardCountAnalytics(@Header("Authorization") String authorization,
            @Body DashboardStatusRequest request);

    /**
     * Same request body type as getDashboardCountAnalytics, but it returns a DashboardDataResult.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Dashboard/GetDashboardData")
    Observable<ApiResultPorting<DashboardDataResult>> getDashboardData(@Header("Authorization") String authorization,
            @Body DashboardStatusRequest request);

    /**
     * Returns a list of ParameterStatusResult for the device in the path.
     */
    @GET("Dashboard/GetParameterStatus/{deviceId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<ParameterStatusResult>>> getParameterStatus(@Header("Authorization") String authorization,
            @Path("deviceId") String deviceId);

    /**
     * Elements are ParameterDto from the dto package rather than a services model.
     */
    @GET("parameter/get")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<ParameterDto>>> getParameters(@Header("Authorization") String authorization);

    /**
     * Returning Response<ResponseBody> skips the ApiResultPorting conversion. Non-2xx statuses are
     * emitted as a Response instead of an error, so the caller must check isSuccessful(). The body
     * is a one-shot stream that should be read once and closed.
     */
    @GET("carprofile/{id}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<Response<ResponseBody>> getCarProfilePhoto(@Header("Authorization") String authorization,
            @Path("id") String id);

    @GET("Geolocation/gasstations")
    Observable<ApiResultPorting<List<LocationInfoResult>>> getGasStations(@Header("Authorization") String authorization,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /**
     * Same query shape and result type as getGasStations, but it calls the workshops route.
     */
    @GET("Geolocation/workshops")
    Observable<ApiResultPorting<List<LocationInfoResult>>> getMechanics(@Header("Authorization") String authorization,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /**
     * Posts a CommandRequest to the ReadDTC route, and the result is also a CommandRequest.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Diagnostic/ReadDTC")
    Observable<ApiResultPorting<CommandRequest>> setupCommand(@Header("Authorization") String authorization,
             @Body CommandRequest command);

    /**
     * Same types as setupCommand; the command to cancel is identified by the body sent.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Diagnostic/CancelCommand")
    Observable<ApiResultPorting<CommandRequest>> cancelCommand(@Header("Authorization") String authorization,
            @Body CommandRequest command);


    /**
     * Returns a Call rather than an Observable. execute() blocks the calling thread, while
     * enqueue() runs asynchronously. A Call instance runs only once, so clone() is needed to send
     * it again.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("tracings")
    Call<ApiResultPorting<Boolean>> postTracing(@Header("Authorization") String authorization,
            @Body LogPackage logPackage);

    /**
     * Annotation order has no effect. The int is converted with String.valueOf: id "7" and
     * statusType 2 give Report/GetTrip/7/2.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @GET("Report/GetTrip/{id}/{statusType}")
    Observable<ApiResultPorting<List<TripResult>>> getTrips(@Header("Authorization") String authorization,
            @Path("id") String id,
            @Path("statusType") int statusType);


    /**
     * DELETE with no body, so the token to remove is identified only through the Authorization
     * value.
     */
    @DELETE("firebase")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<Boolean>> removeFirebaseToken(
            @Header("Authorization") String authorization);

    /**
     * Shares the firebase path with removeFirebaseToken; the HTTP method and the FirebaseTokenDto
     * body tell them apart.
     */
    @POST("firebase")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<Boolean>> updateFirebaseToken(
            @Header("Authorization") String authorization,
            @Body FirebaseTokenDto tokenDto);

    /**
     * Uses PUT on Person with an UpdateProfileRequest body and returns an UpdateProfileResult.
     */
    @PUT("Person")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<UpdateProfileResult>> updateProfile(@Header("Authorization") String authorization,
            @Body UpdateProfileRequest model);

    /**
     * A GET on the bare androidauthentication route with only the token; the user details come
     * back as UserInfoResult.
     */
    @GET("androidauthentication")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<UserInfoResult>> userInfo(@Header("Authorization") String authorization);

    /**
     * The same CarAccelerationInfoDto type is used for both the posted body and the result.
     */
    @POST("Acceleration")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<CarAccelerationInfoDto>> addAcceleration(@Header("Authorization") String authorization,
                                                              @Body CarAccelerationInfoDto request);

    /**
     * The trip is selected through a TripReportDetailRequest body, and the result is a list of
     * points.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Report/GetTripLocations")
    Observable<ApiResultPorting<List<LocationResult>>> getTripLocations(@Header("Authorization") String authorization,
            @Body TripReportDetailRequest request);

    /**
     * Uses the same request body as getTripLocations but returns a single TripDetails.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Report/GetTripDetails")
    Observable<ApiResultPorting<TripDetails>> getTripDetails(@Header("Authorization") String authorization,
            @Body TripReportDetailRequest request);

    @POST("AndroidApp/File")
    Observable<Response<ResponseBody>> getFile(@Header("Authorization") String authorization,
            @Body FileRequest request);

    /**
     * The server answers only with a Boolean.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Vehicle/UpdateCurrentVehicle")
    Observable<ApiResultPorting<Boolean>> updateCurrentVehicle(@Header("Authorization") String authorization,
            @Body CurrentVehicleRequest request);

    /**
     * Posts a DeviceUsageRequest and gets the same type back, the type getUsage also reads.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("AndroidDiagDevice/usage")
    Observable<ApiResultPorting<DeviceUsageRequest>> setUsage(@Header("Authorization") String authorization,
            @Body DeviceUsageRequest usage);

    /**
     * Sends a LeaderboardRequest to DiagnosticComment/vote and expects a LeaderboardResult.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("DiagnosticComment/vote")
    Observable<ApiResultPorting<LeaderboardResult>> calculateLeaderboard(@Header("Authorization") String authorization,
           @Body LeaderboardRequest request);

    /**
     * Reads a device's usage by serial, using the same model setUsage posts.
     */
    @GET("AndroidDiagDevice/usage/{serial}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<DeviceUsageRequest>> getUsage(@Header("Authorization") String authorization,
            @Path("serial") String serial);

    /**
     * A Call, like postTracing, so it runs only when executed or enqueued. Serial and carcode fill
     * two separate path segments in that order.
     */
    @GET("AndroidDiagDevice/ActivationCode/Ecu/{serial}/{carcode}")
    Call<ApiResultPorting<List<EcuActivationResult>>> getEcuActivationCodes(@Header("Authorization") String authorization,
            @Path("serial") String serial,
            @Path("carcode") String carcode);

    @GET("AndroidDiagDevice/activeEcus/{serial}")
    Observable<ApiResultPorting<List<EcuActivationResult>>> getActiveEcus(@Header("Authorization") String authorization,
            @Path("serial") String serial);

    /**
     * The template name diagnosticid binds the diagnosticItemId argument.
     */
    @GET("DiagnosticComment/{diagnosticid}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<DiagnosticCommentRequest>>> getDiagnosticCommentsByDiagnosticItemId(
            @Header("Authorization") String authorization,
            @Path("diagnosticid") String diagnosticItemId);

    /**
     * The long is written in decimal; for example, 42 gives DiagnosticComment/NextLevel/42.
     */
    @GET("DiagnosticComment/NextLevel/{commentId}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<List<DiagnosticCommentRequest>>> getNextLevelDiagnosticCommentByCommentId(@Header("Authorization") String authorization,
                                                                                         @Path("commentId") long id);


    /**
     * Page, size and filter are passed as strings into three path segments; for example, "1",
     * "20", "abc" give DiagnosticComment/1/20/abc. The list arrives wrapped in PagingResults.
     */
    @GET("DiagnosticComment/{page}/{size}/{filter}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<PagingResults<List<DiagnosticCommentRequest>>>> getDiagnosticComments(
            @Header("Authorization") String authorization,
            @Path("page") String page,
            @Path("size") String size,
            @Path("filter") String filter);

    /**
     * Sends a DiagnosticVoteRequest, and the outcome is reported only as a Boolean.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("DiagnosticComment/vote")
    Observable<ApiResultPorting<Boolean>> voteDiagnosticComment(
            @Header("Authorization") String authorization,
            @Body DiagnosticVoteRequest request);


    /**
     * Same URL shape as getDiagnosticComments, but results are wrapped in FetchResult of
     * DiagnosticItemResult.
     */
    @GET("DiagnosticItem/{page}/{size}/{filter}")
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    Observable<ApiResultPorting<FetchResult<DiagnosticItemResult>>> getDiagnosticItems(
            @Header("Authorization") String authorization,
            @Path("page") String page,
            @Path("size") String size,
            @Path("filter") String filter);


    /**
     * The posted comment model doubles as the result type, so the saved comment comes back as a
     * DiagnosticCommentRequest.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("DiagnosticComment")
    Observable<ApiResultPorting<DiagnosticCommentRequest>> addDiagnosticComment(
            @Header("Authorization") String authorization,
            @Body DiagnosticCommentRequest request);

    @POST("diag/translate")
    Observable<ApiResultPorting<List<DiagnosticTranslatorResult>>> translateDiagnostic(
            @Header("Authorization") String authorization,
            @Body DiagnosticTranslatorRequest request);

    /**
     * Posts an EditDeviceInfoRequest, and the outcome is reported only as a Boolean.
     */
    @Headers({"Accept:*/*", "Content-Type:application/json;", "accept-language:En-us"})
    @POST("Device/EditDeviceInfo")
    Observable<ApiResultPorting<Boolean>> editDeviceInfo(@Header("Authorization") String authorization,
            @Body EditDeviceInfoRequest request);

}
