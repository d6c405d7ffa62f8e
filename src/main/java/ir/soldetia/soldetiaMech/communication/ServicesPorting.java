/*
 * Wraps a Retrofit client for the app's HTTP API behind one eagerly created singleton, and turns
 * each public method into a guarded request. Most methods run the same chain of preconditions:
 * network connectivity first, then no active VPN, then a logged-in state that needs both a stored
 * account and the token set through init. The first failed check becomes an Observable.error
 * instead of a thrown exception, so the caller sees it on subscribe. When the checks pass, most
 * calls go to the matching ApiServicePorting method with a "Bearer <token>" header. The
 * activation-code and tracing requests instead enqueue Retrofit Calls and report through callbacks
 * or LiveData, and messageFrom turns numeric server codes into ResponseMessage ids.
 */
package ir.soldetia.soldetiaMech.communication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.ParameterDto;
import ir.soldetia.soldetiaMech.communication.model.AddPasswordModel;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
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
import ir.soldetia.soldetiaMech.communication.model.Otp;
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStep;
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities;
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStep;
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities;
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult;
import ir.soldetia.soldetiaMech.communication.model.PasswordLoginModel;
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback;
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
import ir.soldetia.soldetiaMech.communication.services.models.DeviceTypeResult;
import ir.soldetia.soldetiaMech.communication.services.models.DeviceUsageRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticItemResult;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorRequest;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorResult;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticVoteRequest;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest;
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
import ir.soldetia.soldetiaMech.communication.services.models.ResponseMessage;
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest;
import ir.soldetia.soldetiaMech.communication.services.models.TripDetails;
import ir.soldetia.soldetiaMech.communication.services.models.TripReportDetailRequest;
import ir.soldetia.soldetiaMech.communication.services.models.TripResult;
import ir.soldetia.soldetiaMech.communication.services.models.UserAccessResponse;
import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest;
import ir.soldetia.soldetiaMech.contract.InternetRequireException;
import ir.soldetia.soldetiaMech.contract.VpnConnectionException;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.util.NetworkUtils;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.LogPackage;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single access point for the remote API. The private constructor and static instance mean every
 * caller shares one Retrofit service and one token value.
 */
public class ServicesPorting {
    /**
     * Created eagerly when the class is initialised. The constructor therefore reads the base-URL
     * system property at that moment, and changing the property afterwards does not affect this
     * instance.
     */
    private static final ServicesPorting instance = new ServicesPorting();
    /**
     * Retrofit-generated implementation of ApiServicePorting. Every request in this class, guarded
     * or not, goes through this one object.
     */
    private final ApiServicePorting service;
    /**
     * Bearer token shared by all authenticated requests. It stays null until init is called, and
     * isLoggedIn treats null or empty as logged out.
     */
    private String token;
    /**
     * Compared with the status field of the response body, not the HTTP status code, when deciding
     * whether a failed activation-code response is retried.
     */
    private static final int AUTHENTICATION_FAILED_CODE = 403;

    /**
     * Must be called before any method guarded by isLoggedIn. Calling it again replaces the token
     * for later requests, but Observables already built keep the header string formatted when they
     * were created.
     */
    public void init(String token) {
        this.token = token;
    }

    /**
     * Delegates to NetworkUtils. It is the first check in every guarded method, so a missing
     * connection is reported before a VPN or login problem.
     */
    private boolean checkNetwork() {
        return NetworkUtils.INSTANCE.isConnected();
    }

    /**
     * Logged in needs both conditions together: at least one account of type "soldetiaMech" in
     * AccountManager, and a non-empty token from init. An account with a null token returns false,
     * and so does a token with no account.
     */
    private Boolean isLoggedIn() {
        AccountManager manager = AccountManager.get(SoldeTiaApplication.getInstance());
        Account[] accounts = manager.getAccountsByType("soldetiaMech");
        // TextUtils.isEmpty is true for both null and "", so a token that was never initialised
        // counts as logged out.
        return accounts.length != 0 && !TextUtils.isEmpty(token);
    }

    /**
     * Removes only the first account of the app's type and passes no callback or handler, so the
     * outcome of the removal is not observed here. The token field is left as it is.
     */
    private void logout() {
        AccountManager manager = AccountManager.get(SoldeTiaApplication.getInstance());
        Account[] accounts = manager.getAccountsByType("soldetiaMech");
        // Without this guard, accounts[0] would throw on the empty array returned when no account
        // of this type exists.
        if (accounts.length > 0) {
            manager.removeAccount(accounts[0], null, null);
        }
    }

    /**
     * Builds the single Retrofit client: Gson converts JSON bodies, the RxJava2 adapter lets
     * interface methods return Observable, and the OkHttp client comes from NetworkUtils, so its
     * interceptors and timeouts apply to every request here.
     */
    private ServicesPorting() {
        // The base URL is the "soldetia.dash.url" system property, or a built-in default, with
        // "/api/" appended. For example, a property value of X gives "X/api/". Retrofit requires a
        // base URL that ends in a slash, and the appended suffix guarantees one.
        String serverAddress = String.format("%s/api/", System.getProperty("soldetia.dash.url", "https://dash.service.example:50001"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverAddress)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(NetworkUtils.INSTANCE.httpClientBuilder())
                .build();
        // Retrofit creates a proxy that implements the interface. Each call on it builds a request
        // from the annotations of the interface method.
        service = retrofit.create(ApiServicePorting.class);
    }

    /**
     * Returns the shared instance. No lazy creation or locking is needed, because the field is
     * assigned during class initialisation.
     */
    public static ServicesPorting getInstance() {
        return instance;
    }

    /**
     * Returns the token exactly as set by init, which may still be null.
     */
    public String getToken() {
        return token;
    }

    /**
     * Needs no login. The phone number fills three of the seven CheckUserModel arguments: the
     * second with a mail-domain suffix, the third, and the last. The fourth and fifth arguments
     * are null.
     */
    public Observable<ApiResultPorting<CheckUserResult>> checkUser(@NonNull String phoneNumber) {
        // Failures are wrapped in Observable.error rather than thrown, so they arrive on
        // subscription in the same stream as HTTP errors.
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        // The VPN check comes after the connectivity check, so with no network the VPN state is
        // never consulted.
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());

        // The constant "111" is sent in the same sixth position in every CheckUserModel built in
        // this class.
        return service.checkUser(new CheckUserModel(
                "true",
                phoneNumber + "@gmail.com",
                phoneNumber,
                null,
                null,
                "111",
                phoneNumber
        ));
    }

    /**
     * Unlike checkUser, the fourth and fifth arguments carry countryCode and phoneNumber, and the
     * last argument carries the password. Name, last name and referral user are added through
     * setters before the request is posted to the signup endpoint.
     */
    public Observable<ApiResultPorting<SignupEntities>> signUp(@NonNull String username,
                                                               @NonNull String password,
                                                               @NonNull String name,
                                                               @NonNull String lastName,
                                                               @NonNull String referralUser,
                                                               @NonNull String countryCode,
                                                               @NonNull String phoneNumber
    ) throws InternetRequireException {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());

        // Here username, not the phone number, supplies the second argument (with the mail-domain
        // suffix) and the third.
        CheckUserModel checkUserModel = new CheckUserModel(
                "true",
                username + "@gmail.com",
                username,
                countryCode,
                phoneNumber,
                "111",
                password
        );
        // These setters must run before service.signup, because the model is serialised when the
        // request is built.
        checkUserModel.setName(name);
        checkUserModel.setLastName(lastName);
        checkUserModel.setReferralUser(referralUser);
        return service.signup(checkUserModel);

    }

    /**
     * Requires login. The body is an AddPasswordModel built from the confirmation value, the
     * constant "111" and the value, in that constructor order.
     */
    public Observable<ApiResultPorting<Boolean>> addPassword(
            @NonNull String value,
            @NonNull String passwordConfirmationValue) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        // Login is checked last, so a missing network or an active VPN is reported even when the
        // user is also logged out.
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        // String.format produces "Bearer " followed by the token. Every authenticated request
        // below builds its header the same way.
        return service.addPassword(String.format("Bearer %s", token),
                new AddPasswordModel(passwordConfirmationValue,
                        "111",
                        value)
        );
    }

    /**
     * Passes the caller's ChangePasswordModel through unchanged once the three standard checks
     * succeed.
     */
    public Observable<ApiResultPorting<Boolean>> changePassword(@NonNull ChangePasswordModel changePasswordModel) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.changePassword(String.format("Bearer %s", token),
                changePasswordModel
        );
    }

    /**
     * Goes straight to the service with a header built from the current token, without the chain
     * of checks used elsewhere.
     */
    public Observable<ApiResultPorting<UserInfoResult>> userInfo() {
        return service.userInfo(String.format("Bearer %s", token));
    }

    /**
     * Runs only the network and VPN checks, not the login check. It still sends a header built
     * from the current token, together with a PasswordLoginModel of password, the constant and
     * phone number. The result type is the same as for otpSecondStep.
     */
    public Observable<ApiResultPorting<OtpSecondStepEntities>> signIn(@NonNull String phoneNumber,
                                                                             @NonNull String password) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        return service.signin(String.format("Bearer %s", token), new PasswordLoginModel(
                password,
                "111",
                phoneNumber
        ));
    }

    /**
     * Sends the phone number with the constant and no authorisation header. Only network and VPN
     * are checked.
     */
    public Observable<ApiResultPorting<OtpFirstStepEntities>> otpFirstStep(@NonNull String phoneNumber) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        return service.OtpSignInFirstStep(
                new OtpFirstStep(phoneNumber, "111"));
    }

    /**
     * Sends no header and performs no login check. The declared throws clause is there, but
     * failures are still returned as Observable.error.
     */
    public Observable<ApiResultPorting<OtpSecondStepEntities>> otpSecondStep(@NonNull String phoneNumber,
                                                                                    @NonNull String userId,
                                                                                    @NonNull String code
    ) throws InternetRequireException {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        // Nests the phone number and code in an Otp, then combines that with the constant and the
        // userId.
        return service.OtpSignInSecondStep(new OtpSecondStep(new Otp(phoneNumber, code),
                "111",
                userId));
    }

    /**
     * Fetches the role strings for the given user id after the three standard checks.
     */
    public Observable<ApiResultPorting<String[]>> getRolesFor(@NonNull String userId) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getRolesFor(String.format("Bearer %s", token), userId);
    }

    /**
     * Returns the raw Retrofit Response holding a ResponseBody, so the caller reads the status and
     * the bytes itself. This method checks network and login, but not VPN.
     */
    public Observable<Response<ResponseBody>> getCarProfilePhoto(@NonNull String fileToken) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getCarProfilePhoto(String.format("Bearer %s", token), fileToken);
    }

    /**
     * Posts the vehicle request to the device-vehicle endpoint. The reply carries a list of
     * VehicleRequest entries.
     */
    public Observable<ApiResultPorting<List<VehicleRequest>>> addVehicle(@NonNull VehicleRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.addDeviceVehicle(String.format("Bearer %s", token), request);
    }

    /**
     * Lists the vehicles stored for one device serial, using the same result type as addVehicle.
     */
    public Observable<ApiResultPorting<List<VehicleRequest>>> getVehicles(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getVehicles(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Sends the whole vehicle request to the reset endpoint and receives the vehicle list back.
     */
    public Observable<ApiResultPorting<List<VehicleRequest>>> resetEcuSelection(@NonNull VehicleRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.resetEcuSelection(String.format("Bearer %s", token), request);
    }

    /**
     * Calls the same service method as getDeviceEcus further down. The two public methods differ
     * only in name.
     */
    public Observable<ApiResultPorting<List<SelectedEcuRequest>>> getSelectedEcus(@NonNull String carCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDeviceEcus(String.format("Bearer %s", token), carCode);
    }

    /**
     * Removal is keyed by car code alone, and the reply is a VehicleConfigResult rather than a
     * list.
     */
    public Observable<ApiResultPorting<VehicleConfigResult>> removeVehicle(@NonNull String carCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.removeVehicle(String.format("Bearer %s", token), carCode);
    }

    /**
     * Takes no arguments; the request carries only the authorisation header.
     */
    public Observable<ApiResultPorting<List<ParameterDto>>> getParameters() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getParameters(String.format("Bearer %s", token));
    }

    /**
     * Company list, which maps to service.getCompany and also carries only the header.
     */
    public Observable<ApiResultPorting<List<CompanyResult>>> getCompanies() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getCompany(String.format("Bearer %s", token));
    }

    /**
     * Cars belonging to one company code.
     */
    public Observable<ApiResultPorting<List<CarResult>>> getCarsFor(@NonNull String carCompanyCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getCarsFor(String.format("Bearer %s", token), carCompanyCode);
    }

    /**
     * Systems belonging to one car code.
     */
    public Observable<ApiResultPorting<List<CarSystemResult>>> getCarSystemsFor(@NonNull String carCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getCarSystems(String.format("Bearer %s", token), carCode);
    }

    /**
     * Needs both the car code and the system code, forwarded in that order.
     */
    public Observable<ApiResultPorting<List<EcuResult>>> getEcusFor(@NonNull String carCode, @NonNull String systemCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getEcus(String.format("Bearer %s", token), carCode, systemCode);
    }

    /**
     * Parameters of one ECU, keyed by ECU code.
     */
    public Observable<ApiResultPorting<List<ParameterInEcuResult>>> getParametersFor(@NonNull String ecuCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getEcusParameters(String.format("Bearer %s", token), ecuCode);
    }

    /**
     * Profile parameters keyed by car code and profile code, forwarded in that order.
     */
    public Observable<ApiResultPorting<List<EcuParameterResult>>> getProfileParametersFor(@NonNull String carCode, @NonNull String profileCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getProfileParameters(String.format("Bearer %s", token), carCode, profileCode);
    }

    /**
     * Uses the same endpoint as getSelectedEcus.
     */
    public Observable<ApiResultPorting<List<SelectedEcuRequest>>> getDeviceEcus(@NonNull String carCode) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDeviceEcus(String.format("Bearer %s", token), carCode);
    }

    /**
     * Configuration for one device serial, returned in the same result type as add, edit and
     * remove.
     */
    public Observable<ApiResultPorting<VehicleConfigResult>> getVehicleConfig(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getVehicleConfig(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Creates a configuration. editVehicleConfig takes the same request type but calls a separate
     * endpoint.
     */
    public Observable<ApiResultPorting<VehicleConfigResult>> addVehicleConfig(@NonNull VehicleRequest vehicleRequest) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.addVehicleConfig(String.format("Bearer %s", token), vehicleRequest);
    }

    /**
     * Updates an existing configuration through its own endpoint, with the same request and result
     * types as addVehicleConfig.
     */
    public Observable<ApiResultPorting<VehicleConfigResult>> editVehicleConfig(@NonNull VehicleRequest vehicleRequest) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.editVehicleConfig(String.format("Bearer %s", token), vehicleRequest);
    }

    /**
     * Marks the current vehicle. The reply holds only a Boolean inside the result wrapper.
     */
    public Observable<ApiResultPorting<Boolean>> updateCurrentVehicle(@NonNull CurrentVehicleRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.updateCurrentVehicle(String.format("Bearer %s", token), request);
    }

    /**
     * Reads the ECU configuration of one vehicle id and returns it as a VehicleRequest.
     */
    public Observable<ApiResultPorting<VehicleRequest>> getEcuConfig(@NonNull String vehicleId) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getEcuConfig(String.format("Bearer %s", token), vehicleId);
    }

    /**
     * setEcuConfig and setEcus take the same EcuConfigRequest and return the same type, but call
     * different service methods.
     */
    public Observable<ApiResultPorting<VehicleRequest>> setEcuConfig(@NonNull EcuConfigRequest ecuConfig) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.setEcuConfig(String.format("Bearer %s", token), ecuConfig);
    }

    /**
     * Same request and result types as setEcuConfig, forwarded to service.setEcus.
     */
    public Observable<ApiResultPorting<VehicleRequest>> setEcus(@NonNull EcuConfigRequest ecuConfig) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.setEcus(String.format("Bearer %s", token), ecuConfig);
    }

    /**
     * Device-type list, with only the header.
     */
    public Observable<ApiResultPorting<List<DeviceTypeResult>>> getDeviceTypes() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDeviceTypes(String.format("Bearer %s", token));
    }

    /**
     * Forwards the activation request unchanged and returns an ActiveDeviceResult.
     */
    public Observable<ApiResultPorting<ActiveDeviceResult>> activeDevice(@NonNull ActiveDeviceRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.activeDevice(String.format("Bearer %s", token), request);
    }

    /**
     * Returns the user's device access as a UserAccessResponse, with only the header.
     */
    public Observable<ApiResultPorting<UserAccessResponse>> getUserActiveDevices() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getUserActiveDevices(String.format("Bearer %s", token));
    }

    /**
     * Returns the SIM number of a device serial as a plain string entity.
     */
    public Observable<ApiResultPorting<String>> getSimNumber(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getSimNumber(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Forwards the EditDeviceInfoRequest; the reply is a Boolean flag.
     */
    public Observable<ApiResultPorting<Boolean>> editDeviceInfo(@NonNull EditDeviceInfoRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.editDeviceInfo(String.format("Bearer %s", token), request);
    }

    /**
     * Posts a usage request; the same type comes back in the result.
     */
    public Observable<ApiResultPorting<DeviceUsageRequest>> setUsage(@NonNull DeviceUsageRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.setUsage(String.format("Bearer %s", token), request);
    }

    /**
     * Reads the usage record of one device serial, as the same type setUsage sends.
     */
    public Observable<ApiResultPorting<DeviceUsageRequest>> getUsage(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getUsage(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Wizard data for one device serial, returned as a DeviceResult.
     */
    public Observable<ApiResultPorting<DeviceResult>> getDeviceWizard(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDeviceWizard(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Starts with retryCount 1, so there is one request plus at most one repeat. The outcome
     * arrives through the callback: null means at least one activation was received, anything else
     * is an id from messageFrom. Precondition failures on this first call are thrown straight to
     * the caller.
     */
    public void getEcuActivationCodes(@NonNull EcuActivationCodeRequest request, ServiceCallback<String> callback)
            throws AuthenticationRequiredException, InternetRequireException, VpnConnectionException {
        getEcuActivationCodes(request, callback, 1);
    }

    // Failed requests are repeated until retryCount reaches zero, then OPERATION_FAILED is reported.
    private void getEcuActivationCodes(@NonNull EcuActivationCodeRequest request, ServiceCallback<String> callback, int retryCount)
            throws AuthenticationRequiredException, InternetRequireException, VpnConnectionException {
        // These checks run again on every retry. During a retry they throw from inside the
        // Retrofit callback, where the handlers below catch them.
        if (!checkNetwork())
            throw new InternetRequireException();

        if (NetworkUtils.INSTANCE.isVpnConnected())
            throw new VpnConnectionException();
        if (!isLoggedIn())
            throw new AuthenticationRequiredException();

        // Device serial and car code are read from the request and passed as separate arguments.
        // The call is enqueued, so this method returns before any result exists.
        Call<ApiResultPorting<List<EcuActivationResult>>> call = service.getEcuActivationCodes(
                String.format("Bearer %s", token),
                request.getDeviceSerial(),
                request.getCarCode());
        call.enqueue(new Callback<ApiResultPorting<List<EcuActivationResult>>>() {
            @Override
            public void onResponse(Call<ApiResultPorting<List<EcuActivationResult>>> call, Response<ApiResultPorting<List<EcuActivationResult>>> response) {
                // body() is null for non-2xx responses, because Retrofit then places the payload
                // in errorBody instead.
                ApiResultPorting<List<EcuActivationResult>> body = response.body();

                // A 2xx response with a body is final and is never retried, whatever its result
                // flag says.
                if (response.isSuccessful() && body != null) {
                    // Every returned entry is passed to EcuActivationManager, including entries
                    // whose activation is empty.
                    if (body.getResult()) {
                        boolean hasSuccessResponse = false;
                        for (EcuActivationResult activationResult : body.getEntities()) {
                            EcuActivationManager.getInstance().updateActivationCode(
                                    activationResult.getCarCode(),
                                    activationResult.getEcuCode(),
                                    activationResult.getActivation());
                            // One non-empty activation is enough. For example, entries with
                            // activations "", null and "X" still set the flag.
                            if (!StringExtension.Companion.isNullOrEmpty(activationResult.getActivation()))
                                hasSuccessResponse = true;
                        }

                        // Success is signalled with null. An empty entity list leaves the flag
                        // false and reports NOT_FOUND (code 12).
                        if (hasSuccessResponse) {
                            callback.callback(null);
                        } else {
                            callback.callback(messageFrom(12));
                        }
                    } else if (body.getMessage() != null && body.getMessage().size() > 0) {
                        // A code outside 0 to 24 maps to null, so OPERATION_FAILED is reported for
                        // it instead.
                        String message = messageFrom(body.getMessage().get(0));
                        // Only the first code in the message list is used; any further codes are
                        // ignored.
                        callback.callback(message != null ? message : messageFrom(1));
                    } else {
                        // A false result with no message codes falls back to OPERATION_FAILED
                        // (code 1).
                        callback.callback(messageFrom(1));
                    }
                } else if (body == null || body.getStatus() != AUTHENTICATION_FAILED_CODE) {
                    // retryCount 0 means the last allowed attempt has failed. The public call
                    // starts at 1, so the second failure lands here.
                    if (retryCount == 0) {
                        callback.callback(messageFrom(1));
                    } else {
                        try {
                            // The recursive call re-runs the checks and enqueues a new Call. Its
                            // outcome goes to the same callback object.
                            getEcuActivationCodes(request, callback, retryCount - 1);
                        } catch (AuthenticationRequiredException |
                                InternetRequireException |
                                VpnConnectionException e) {
                            // A check that fails during a retry cannot be thrown to the original
                            // caller, which has already returned, so it is reported as
                            // OPERATION_FAILED.
                            callback.callback(messageFrom(1));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResultPorting<List<EcuActivationResult>>> call, Throwable t) {
                // Transport failures, where no HTTP response arrived, use the same count: retry
                // while retryCount is above zero, report when it reaches zero.
                if (retryCount == 0) {
                    // Only the final failure increments the network-error count and is logged, so
                    // a failure that succeeds on retry leaves no record here.
                    SystemPrefs prefs = SystemPrefs.getInstance();
                    prefs.incrementNetworkErrorCount();
                    Logger.getInstance().error("Problem while addModuleActivation: ", t);
                    // Every branch of this chain reports OPERATION_FAILED (code 1), whatever the
                    // exception type.
                    if (t instanceof UnknownHostException) {
                        callback.callback(messageFrom(1));
                    } else if (t instanceof SocketException) {
                        callback.callback(messageFrom(1));
                    } else if (t instanceof SocketTimeoutException) {
                        callback.callback(messageFrom(1));
                    } else if (t instanceof IOException) {
                        // Both sides are lower-cased, so the match on the proxy CONNECT message
                        // ignores case.
                        if (t.getMessage() != null
                                && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                            callback.callback(messageFrom(1));
                        } else {
                            callback.callback(messageFrom(1));
                        }
                    } else {
                        callback.callback(messageFrom(1));
                    }
                } else {
                    // Retry after a transport error, with the count reduced by one.
                    try {
                        getEcuActivationCodes(request, callback, retryCount-1);
                    } catch (AuthenticationRequiredException ex) {
                        // Here a login failure during the retry also removes the stored account
                        // through logout, which the onResponse retry path does not do.
                        logout();
                        callback.callback(messageFrom(1));
                    } catch (InternetRequireException |
                            VpnConnectionException ex) {
                        // Network or VPN failures during the retry are reported without calling
                        // logout.
                        callback.callback(messageFrom(1));
                    }
                }
            }
        });
    }

    /**
     * Active ECU activations for a device. The element type is the same as in the activation-code
     * call, but this is a plain Observable with no retry.
     */
    public Observable<ApiResultPorting<List<EcuActivationResult>>> getActiveEcus(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getActiveEcus(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Returns a raw Response, like getCarProfilePhoto, but this method also checks VPN and sends a
     * FileRequest instead of a token string.
     */
    public Observable<Response<ResponseBody>> getFile(@NonNull FileRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getFile(String.format("Bearer %s", token), request);
    }

    /**
     * Latitude and longitude are forwarded as doubles in that order. getGasStations has the same
     * shape and calls its own endpoint.
     */
    public Observable<ApiResultPorting<List<LocationInfoResult>>> getMechanics(double latitude, double longitude) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getMechanics(String.format("Bearer %s", token), latitude, longitude);
    }

    /**
     * Same arguments and result type as getMechanics, forwarded to service.getGasStations.
     */
    public Observable<ApiResultPorting<List<LocationInfoResult>>> getGasStations(double latitude, double longitude) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getGasStations(String.format("Bearer %s", token), latitude, longitude);
    }

    /**
     * Forwards the translator request unchanged; the reply is a list of translations.
     */
    public Observable<ApiResultPorting<List<DiagnosticTranslatorResult>>> translateDiagnostic(DiagnosticTranslatorRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.translateDiagnostic(String.format("Bearer %s", token), request);
    }

    /**
     * Posts a comment; the server returns a DiagnosticCommentRequest in the result.
     */
    public Observable<ApiResultPorting<DiagnosticCommentRequest>> addDiagnosticComment(DiagnosticCommentRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.addDiagnosticComment(String.format("Bearer %s", token), request);
    }

    /**
     * dc, pageNumber and pageSize are forwarded as strings in that order. The reply wraps the list
     * in PagingResults.
     */
    public Observable<ApiResultPorting<PagingResults<List<DiagnosticCommentRequest>>>> getDiagnosticComments(
            @NonNull String dc,
            @NonNull String pageNumber,
            @NonNull String pageSize) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDiagnosticComments(String.format("Bearer %s", token), dc, pageNumber, pageSize);
    }

    /**
     * Uses the same dc key without paging and returns a plain list.
     */
    public Observable<ApiResultPorting<List<DiagnosticCommentRequest>>> getDiagnosticCommentByDiagnosticItem(
            @NonNull String dc) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDiagnosticCommentsByDiagnosticItemId(String.format("Bearer %s", token), dc);
    }

    /**
     * Comments one level below a comment, keyed by its numeric id.
     */
    public Observable<ApiResultPorting<List<DiagnosticCommentRequest>>> getNextLevelDiagnosticCommentByCommentId(
            long id) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getNextLevelDiagnosticCommentByCommentId(String.format("Bearer %s", token), id);
    }

    /**
     * Diagnostic items for a car code with string paging, wrapped in FetchResult.
     */
    public Observable<ApiResultPorting<FetchResult<DiagnosticItemResult>>> getDiagnosticItems(
            @NonNull String carCode,
            @NonNull String pageNumber,
            @NonNull String pageSize) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDiagnosticItems(String.format("Bearer %s", token), carCode, pageNumber, pageSize);
    }

    /**
     * Forwards the vote request; the reply is a Boolean flag.
     */
    public Observable<ApiResultPorting<Boolean>> voteDiagnosticComment(DiagnosticVoteRequest voteRequest) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.voteDiagnosticComment(String.format("Bearer %s", token), voteRequest);
    }

    /**
     * Forwards the leaderboard request unchanged.
     */
    public Observable<ApiResultPorting<LeaderboardResult>> calculateLeaderboard(LeaderboardRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.calculateLeaderboard(String.format("Bearer %s", token), request);
    }

    /**
     * Posts the acceleration record, which is echoed back in the result.
     */
    public Observable<ApiResultPorting<CarAccelerationInfoDto>> addAcceleration(CarAccelerationInfoDto carAccelerationInfoDto) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());

        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());

        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());

        return service.addAcceleration(String.format("Bearer %s", token), carAccelerationInfoDto);
    }

    /**
     * getDashboardData and getDashboardCountAnalytics take the same DashboardStatusRequest, but
     * return different result types from separate endpoints.
     */
    public Observable<ApiResultPorting<DashboardDataResult>> getDashboardData(DashboardStatusRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDashboardData(String.format("Bearer %s", token), request);
    }

    /**
     * Same request as getDashboardData, answered with an AnalyticDataResult.
     */
    public Observable<ApiResultPorting<AnalyticDataResult>> getDashboardCountAnalytics(DashboardStatusRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getDashboardCountAnalytics(String.format("Bearer %s", token), request);
    }

    /**
     * Last known locations of one device serial.
     */
    public Observable<ApiResultPorting<List<LocationResult>>> getLastLocations(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getLastLocations(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Parameter status list for one device serial.
     */
    public Observable<ApiResultPorting<List<ParameterStatusResult>>> getParameterStatus(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getParameterStatus(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Alarm events for one device serial.
     */
    public Observable<ApiResultPorting<List<AlarmEventResult>>> getAlarmEventStatus(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getAlarmEventStatus(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * Returns the antitheft state of a device serial as a CarStatus.
     */
    public Observable<ApiResultPorting<CarStatus>> getAntitheftStatus(@NonNull String deviceSerial) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getAntitheftStatus(String.format("Bearer %s", token), deviceSerial);
    }

    /**
     * setupCommand and cancelCommand share the CommandRequest type, and the server returns a
     * CommandRequest for both.
     */
    public Observable<ApiResultPorting<CommandRequest>> setupCommand(CommandRequest commandRequest) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.setupCommand(String.format("Bearer %s", token), commandRequest);
    }

    /**
     * Same shape as setupCommand, forwarded to the cancel endpoint.
     */
    public Observable<ApiResultPorting<CommandRequest>> cancelCommand(CommandRequest commandRequest) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.cancelCommand(String.format("Bearer %s", token), commandRequest);
    }

    /**
     * Antitheft item list, with only the header.
     */
    public Observable<ApiResultPorting<List<AntitheftResult>>> getAntitheftItems() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getAntitheftItems(String.format("Bearer %s", token));
    }

    /**
     * Trips are paged by an int page number, unlike the string paging used for diagnostics.
     */
    public Observable<ApiResultPorting<List<TripResult>>> getTrips(@NonNull String carCode, int pageNumber) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getTrips(String.format("Bearer %s", token), carCode, pageNumber);
    }

    /**
     * The same TripReportDetailRequest also drives getTripLocations.
     */
    public Observable<ApiResultPorting<TripDetails>> getTripDetails(@NonNull TripReportDetailRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getTripDetails(String.format("Bearer %s", token), request);
    }

    /**
     * Returns the location list for the trip described by the request.
     */
    public Observable<ApiResultPorting<List<LocationResult>>> getTripLocations(@NonNull TripReportDetailRequest request) {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getTripLocations(String.format("Bearer %s", token), request);
    }

    /**
     * Runs all three checks, including login, but the service call itself takes no header.
     */
    public Observable<ApiResultPorting<List<ColorResult>>> getColors() {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        return service.getColors();
    }

    /**
     * Here the login check comes before the VPN check, so a logged-out user on a VPN gets
     * AuthenticationRequiredException. The token argument is wrapped in a FirebaseTokenDto.
     */
    public Observable<ApiResultPorting<Boolean>> updateFirebaseToken(@NonNull String firebaseToken) throws AuthenticationRequiredException {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        return service.updateFirebaseToken(String.format("Bearer %s", token), new FirebaseTokenDto(firebaseToken));
    }

    /**
     * Uses the same check order as updateFirebaseToken and sends only the header.
     */
    public Observable<ApiResultPorting<Boolean>> removeFirebaseToken() throws AuthenticationRequiredException {
        if (!checkNetwork())
            return Observable.error(new InternetRequireException());
        if (!isLoggedIn())
            return Observable.error(new AuthenticationRequiredException());
        if (NetworkUtils.INSTANCE.isVpnConnected())
            return Observable.error(new VpnConnectionException());
        return service.removeFirebaseToken(String.format("Bearer %s", token));
    }

    /**
     * Like the activation-code call, precondition failures are thrown synchronously. The outcome
     * is posted to the given LiveData, not returned.
     */
    public void postTracing(LogPackage logPackage, MutableLiveData<ApiResultPorting<Boolean>> data) throws AuthenticationRequiredException, InternetRequireException, VpnConnectionException {
        if (!checkNetwork())
            throw new InternetRequireException();
        if (NetworkUtils.INSTANCE.isVpnConnected())
            throw new VpnConnectionException();
        if (!isLoggedIn())
            throw new AuthenticationRequiredException();

        service.postTracing(String.format("Bearer %s", token), logPackage)
                .enqueue(new Callback<ApiResultPorting<Boolean>>() {
                    @Override
                    public void onResponse(Call<ApiResultPorting<Boolean>> call, Response<ApiResultPorting<Boolean>> response) {
                        // body() may be null for a non-2xx reply, and that null is posted
                        // unchanged.
                        data.postValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<ApiResultPorting<Boolean>> call, Throwable t) {
                        // Builds a failure result so that observers always receive a value after a
                        // transport error: result false and entities false.
                        ApiResultPorting<Boolean> result = new ApiResultPorting<>();
                        result.setResult(false);
                        result.setEntities(false);
                        data.postValue(result);
                    }
                });
    }

    /**
     * Maps codes 0 to 24 to ResponseMessage ids and returns null for anything else. For example,
     * 12 gives the NOT_FOUND id, while 25 or -1 give null, which callers must handle.
     */
    private String messageFrom(int message) {
        switch (message) {
            case 0:
                return ResponseMessage.OPERATION_SUCCESS.getId();
            case 1:
                return ResponseMessage.OPERATION_FAILED.getId();
            case 2:
                return ResponseMessage.ACCESS_DENY.getId();
            case 3:
                return ResponseMessage.INVALID_DATA.getId();
            case 4:
                return ResponseMessage.WITHOUT_OWNER_DEVICE.getId();
            case 5:
                return ResponseMessage.INVALID_DEVICE.getId();
            case 6:
                return ResponseMessage.INVALID_RECAPTCHA.getId();
            case 7:
                return ResponseMessage.INVALID_OPERATION.getId();
            case 8:
                return ResponseMessage.INVALID_USER.getId();
            case 9:
                return ResponseMessage.TIME_EXPIRED.getId();
            case 10:
                return ResponseMessage.DUPLICATE_DATA.getId();
            case 11:
                return ResponseMessage.INVALID_WORKFLOW.getId();
            case 12:
                return ResponseMessage.NOT_FOUND.getId();
            case 13:
                return ResponseMessage.IMPOSSIBLE_OPERATION.getId();
            case 14:
                return ResponseMessage.EXTERNAL_SERVER_RESPONSE.getId();
            case 15:
                return ResponseMessage.VEHICLE_NOT_FOUND.getId();
            case 16:
                return ResponseMessage.USER_NOT_FOUND.getId();
            case 17:
                return ResponseMessage.USER_INFO_NULL.getId();
            case 18:
                return ResponseMessage.DATA_SERVER_NULL_SETTING.getId();
            case 19:
                return ResponseMessage.INVALID_TOKEN.getId();
            case 20:
                return ResponseMessage.INVALID_REQUEST.getId();
            case 21:
                return ResponseMessage.NULL_SETTING.getId();
            case 22:
                return ResponseMessage.INVALID_USER_PASSWORD.getId();
            case 23:
                return ResponseMessage.NOT_ACTIVATED_USER.getId();
            case 24:
                return ResponseMessage.SUBSCRIPTION_EXPIRED.getId();
            default:
                return null;
        }
    }
}
