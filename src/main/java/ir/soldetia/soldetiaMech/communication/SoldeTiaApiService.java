/*
 * Declares the Retrofit HTTP endpoints the app calls on its backend. Each method maps one relative
 * path to a request, and its annotated parameters supply the body, path segments, query values and
 * headers. Most methods return a Retrofit Call, which the caller executes or enqueues. The token,
 * device and file-download methods return RxJava Observables that make the request when
 * subscribed. Many responses are wrapped in ApiResult, and a few return bare lists or booleans.
 * The token is passed on each call as an Authorization or DiagToken header, depending on the
 * endpoint.
 */
package ir.soldetia.soldetiaMech.communication;

import androidx.annotation.Keep;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.model.ApiResult;
import ir.soldetia.soldetiaMech.communication.model.CurrentUser;
import ir.soldetia.soldetiaMech.communication.model.DTCRequest;
import ir.soldetia.soldetiaMech.communication.model.DTCResult;
import ir.soldetia.soldetiaMech.communication.model.FirebaseTokenDto;
import ir.soldetia.soldetiaMech.communication.model.ForgetModel;
import ir.soldetia.soldetiaMech.communication.model.LoginModel;
import ir.soldetia.soldetiaMech.communication.model.LoginResult;
import ir.soldetia.soldetiaMech.communication.model.ModuleECUActivation;
import ir.soldetia.soldetiaMech.communication.model.RegistrationModel;
import ir.soldetia.soldetiaMech.communication.model.SyncConfigResult;
import ir.soldetia.soldetiaMech.communication.model.UsageModel;
import ir.soldetia.soldetiaMech.communication.model.VersionInformation;
import ir.soldetia.soldetiaMech.communication.model.VersionRequestModel;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface SoldeTiaApiService {
    /**
     * Login, registration and password reset send only a body and take no header argument.
     */
    @POST("login")
    Call<ApiResult<LoginResult>> login(@Body LoginModel loginModel);

    @POST("register")
    Call<ApiResult<Boolean>> register(@Body RegistrationModel registrationModel);

    @POST("forgot")
    Call<ApiResult<Boolean>> forgetPassword(@Body ForgetModel loginModel);

    @POST("firebase/token")
    Observable<ApiResult<Boolean>> sendFirebaseToken(@Body FirebaseTokenDto loginModel, @Header("Authorization") String token);

    /**
     * The module ID fills the {ModuleID} segment and carVin is sent as the request body. The reply
     * wraps a list of module ECU activations.
     */
    @POST("moduleAddCar/{ModuleID}")
    Call<ApiResult<List<ModuleECUActivation>>> activateCar(@Path("ModuleID") String ModuleID, @Body String carVin
            , @Header("DiagToken") String token);

    @POST("user")
    Call<ApiResult<CurrentUser>> validate(@Header("DiagToken") String token);

    /**
     * Like sendUsage and the location calls, this returns its result without an ApiResult wrapper,
     * so callers read the body directly.
     */
    @POST("ecuList/{ModuleID}")
    Call<List<ModuleECUActivation>> ecuList(@Path("ModuleID") String ModuleID, @Header("DiagToken") String token);

    @POST("usage")
    Call<Boolean> sendUsage(@Body UsageModel usageModel, @Header("DiagToken") String token);

    /**
     * Coordinates go as Lat and Lon query parameters; for example, lat 35.7 and lng 51.4 produce
     * ?Lat=35.7&Lon=51.4 on the workshops path.
     */
    @GET("workshops")
    Call<List<LocationInfoResult>> getWorkshops(@Query("Lat") double lat, @Query("Lon") double lng, @Header("DiagToken") String token);

    @GET("gas")
    Call<List<LocationInfoResult>> getGasStations(@Query("Lat") double lat, @Query("Lon") double lng, @Header("DiagToken") String token);

    /**
     * Takes no header argument, only the DTCRequest body.
     */
    @POST("DTCCodes")
    Call<ApiResult<List<DTCResult>>> getDTCCodes(@Body DTCRequest dtcRequest);

    /**
     * The int fills the path, so a currentVersion of 42 requests Version/42, and the model is sent
     * as the body.
     */
    @POST("Version/{CurrentVersion}")
    Call<ApiResult<VersionInformation>> getUpdateInformation(@Path("CurrentVersion") int currentVersion, @Body VersionRequestModel model);

    @GET("SyncConfig")
    Call<ApiResult<SyncConfigResult>> getSyncConfig(@Header("Authorization") String token);


    @GET("carsfafile/{version}")
    @Streaming
    Observable<Response<ResponseBody>> getFarsiCarsFile(@Path("version") String version, @Header("Authorization") String token);

    @GET("carsenfile/{version}")
    @Streaming
    Observable<Response<ResponseBody>> getEnglishCarsFile(@Path("version") String version, @Header("Authorization") String token);

    @GET("autosearchfile/{version}")
    @Streaming
    Observable<Response<ResponseBody>> getAutoSearchFile(@Path("version") String version, @Header("Authorization") String token);

    @GET("parametersfile/{version}")
    @Streaming
    Observable<Response<ResponseBody>> getParametersFile(@Path("version") String version, @Header("Authorization") String token);

    @GET("stringsfile/{version}")
    @Streaming
    Observable<Response<ResponseBody>> getStringsFile(@Path("version") String version, @Header("Authorization") String token);

    /**
     * Returns the raw Response, so the caller checks the HTTP status itself instead of reading an
     * ApiResult.
     */
    @POST("device")
    Observable<Response<ResponseBody>> sendDevicesReactive(@Body DeviceDto device, @Header("Authorization") String token);

    @Multipart
    @POST("userProfileImage")
    @Keep
    Call<ApiResult<Boolean>> setProfileImage(@Part MultipartBody.Part file, @Part("name") RequestBody name, @Header("Authorization") String token);
}
