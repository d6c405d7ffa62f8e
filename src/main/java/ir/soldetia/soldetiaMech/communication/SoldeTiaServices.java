/*
 * Wraps a Retrofit client for the vehicle backend in one eagerly built instance that holds the
 * session token and sends account, module-activation, usage, location, diagnostic-code, version
 * and file-download requests. Most calls first check isLoggedIn, which needs both an
 * AccountManager account of type soldetiaMech and a non-empty token. They then enqueue the request
 * asynchronously and report through a ServiceCallback, turning HTTP errors and network exceptions
 * into marker strings such as "ERROR:<code>", "ERR:<message>", "SocketException" or "Proxy".
 * Several authenticated calls remove the first soldetiaMech account via logout when the server
 * answers 403. login stores the token the server returns, while register and login clear it first.
 * requestName chains into sendUsage and checkModuleActivations, which share the global usage
 * counter and module serial number kept in SystemPrefs.
 */
package ir.soldetia.soldetiaMech.communication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.communication.model.ApiResult;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.CurrentUser;
import ir.soldetia.soldetiaMech.communication.model.DTCRequest;
import ir.soldetia.soldetiaMech.communication.model.DTCResult;
import ir.soldetia.soldetiaMech.communication.model.FirebaseTokenDto;
import ir.soldetia.soldetiaMech.communication.model.ForgetModel;
import ir.soldetia.soldetiaMech.communication.model.LoginModel;
import ir.soldetia.soldetiaMech.communication.model.LoginResult;
import ir.soldetia.soldetiaMech.communication.model.ModuleECUActivation;
import ir.soldetia.soldetiaMech.communication.model.ProfilePhotoResult;
import ir.soldetia.soldetiaMech.communication.model.RegistrationModel;
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback;
import ir.soldetia.soldetiaMech.communication.model.SyncConfigResult;
import ir.soldetia.soldetiaMech.communication.model.UsageModel;
import ir.soldetia.soldetiaMech.communication.model.VersionInformation;
import ir.soldetia.soldetiaMech.communication.model.VersionRequestModel;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.util.NetworkUtils;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton whose only instance is built in the static initializer, so the Retrofit client, base
 * URL and favourite car are fixed when the class is first loaded.
 */
@SuppressWarnings("unused")
public class SoldeTiaServices {
    /**
     * Created once by the static block below and handed out by getInstance, so token and name are
     * shared by every caller in the process.
     */
    private static final SoldeTiaServices instance;
    /**
     * Retrofit proxy for SoldeTiaApiService; every request in this class goes through it.
     */
    private SoldeTiaApiService service;
    /**
     * Session token, set by init or a successful login and reset to an empty string by register,
     * login and a successful forgotPassword. Some calls send it as-is through getFinalTokenValue
     * or directly, others wrap it as "Bearer <token>".
     */
    private String token;

    /**
     * Display name from the last successful requestName reply; null until one arrives.
     */
    private String name;

    /**
     * HTTP status that triggers logout in several callbacks and that addModuleCarActivation
     * reports as "ERROR:403".
     */
    private static final int AUTHENTICATION_FAILED_CODE = 403;

    static {
        // Eager creation means the constructor, including the SystemPrefs read, runs on whichever
        // thread first touches the class.
        instance = new SoldeTiaServices();
    }

    /**
     * Favourite car read from SystemPrefs once in the constructor; it is package-visible and is
     * not refreshed anywhere in this class.
     */
    CarDto carDto;

    private SoldeTiaServices() {
        // The soldetia.sts.url system property overrides the built-in base URL. Gson parses JSON
        // bodies, and the RxJava2 adapter lets the API interface return Observables as well as
        // Calls; the OkHttp client comes from NetworkUtils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("soldetia.sts.url", "https://android.vehicle-api.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(NetworkUtils.INSTANCE.httpClientBuilder())
                .build();
        // Creating the proxy here means every method can assume service is non-null.
        service = retrofit.create(SoldeTiaApiService.class);

        // Read once here; later favourite-car changes in SystemPrefs do not reach this field.
        carDto = SystemPrefs.getInstance().getFavoriteCar();
    }


    /**
     * No lazy creation or locking is needed because the instance already exists once the class is
     * loaded.
     */
    public static SoldeTiaServices getInstance() {
        return instance;
    }

    /**
     * Sets the token without any check. isLoggedIn() still also needs an account of type
     * "soldetiaMech" in AccountManager.
     */
    public void init(String token) {
        this.token = token;
    }

    /**
     * Both conditions must hold: at least one "soldetiaMech" account exists and the token is
     * non-empty. Most public calls throw AuthenticationRequiredException when this is false, but
     * sendUsage() just returns.
     */
    private boolean isLoggedIn() {
        // The token field starts null, so an existing account still counts as logged out until
        // init or login sets a token.
        return AccountManager.get(SoldeTiaApplication.getInstance()).getAccountsByType(
                "soldetiaMech").length != 0 && !TextUtils.isEmpty(token);
    }

    /**
     * Removes only the first matching account. No callback is passed, so the result is not
     * observed. The token field is left unchanged, but isLoggedIn becomes false once no
     * soldetiaMech account remains.
     */
    private void logout() {
        AccountManager accountManager = AccountManager.get(SoldeTiaApplication.getInstance());
        Account[] accounts = accountManager.getAccountsByType("soldetiaMech");
        if (accounts.length > 0) {
            accountManager.removeAccount(accounts[0], null, null);
        }
    }

    /**
     * Returns null until requestName has succeeded at least once.
     */
    public String getName() {
        return name;
    }

    /**
     * Validates the token on the server and syncs user data into SystemPrefs and the profile. On
     * success it stores the name, reconciles the usage counter, updates the referral code and
     * invited friends, calls back with the user, and then checks module activations if a serial
     * number is stored. HTTP errors give a CurrentUser named "ERROR:<code>", and 403 also logs
     * out. Network failures give the name "ERROR". A successful reply with an unusable body passes
     * null.
     */
    public void requestName(final ServiceCallback<CurrentUser> callback) throws AuthenticationRequiredException {
        System.out.println("reauestName");
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        service.validate(getFinalTokenValue(token))
                .enqueue(new Callback<ApiResult<CurrentUser>>() {

                    @Override
                    public void onResponse(@NonNull Call<ApiResult<CurrentUser>> call, @NonNull Response<ApiResult<CurrentUser>> response) {
                        System.out.println("reauestName response : " + response.code());
                        if (response.isSuccessful()) {
                            ApiResult<CurrentUser> apiResult = response.body();
                            if (apiResult != null && apiResult.isSuccess() && apiResult.getResult() != null) {
                                name = apiResult.getResult().getName();
                                // When the local counter is ahead (local 120, server 100),
                                // sendUsage uploads the local value. Otherwise the server value
                                // overwrites it (local 90, server 150 → 150), so this step never
                                // lowers the local counter.
                                if (SystemPrefs.getInstance().getGlobalCounter() > apiResult.getResult().getModuleUsageCounter()) {
                                    sendUsage();
                                } else {
                                    SystemPrefs.getInstance().setGlobalCounter(apiResult.getResult().getModuleUsageCounter());
                                }
                                final ProfileDto profile = ProfilePresenter.INSTANCE.get();
                                // A stored profile without an id is replaced by a fresh ProfileDto
                                // that carries only the new referral code. A profile with an id
                                // keeps its other fields and just gets the referral code updated.
                                ProfileDto profileDto = StringExtension.Companion.isNullOrEmpty(profile.getId()) ? new ProfileDto() : profile;
                                profileDto.setReferralCode(apiResult.getResult().getReferralCode());
                                ProfilePresenter.INSTANCE.add(profileDto);
                                // Invited-friends data from the server overwrites whatever
                                // SystemPrefs held.
                                SystemPrefs.getInstance().setInvitedFriends(apiResult.getResult().getInvitedFriends());
                                // The callback runs before the activation check, so the caller
                                // gets the user without waiting for the ecuList request.
                                callback.callback(apiResult.getResult());
                                if (!TextUtils.isEmpty(SystemPrefs.getInstance()
                                        .getSerialNumber())) {
                                    // This can throw only if login state changed since the outer
                                    // check. The exception is logged here because it cannot leave
                                    // the Retrofit callback.
                                    try {
                                        checkModuleActivations();
                                    } catch (AuthenticationRequiredException e) {
                                        Logger.getInstance().error("exception in validate token", e);
                                    }
                                }
                            } else {
                                // Covers an HTTP-successful reply whose body is missing,
                                // unsuccessful or has no result; no logout happens in this case.
                                callback.callback(null);
                            }
                        } else {
                            Logger.getInstance().error("Problem while token validation, HTTP error: " + response.code());
                            // Callers tell errors apart by the name prefix "ERROR:", for example
                            // "ERROR:403" or "ERROR:500".
                            CurrentUser unknownUser = new CurrentUser();
                            unknownUser.setName("ERROR:" + response.code());
                            // Only a 403 removes the account; other status codes leave the session
                            // as it is.
                            if (response.code() == AUTHENTICATION_FAILED_CODE) {
                                logout();
                            }
                            callback.callback(unknownUser);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResult<CurrentUser>> call, @NonNull Throwable t) {
                        Logger.getInstance().error("Problem while token validation, onFailure: ", t);
                        // Network failures give the bare name "ERROR" with no code and do not log
                        // out.
                        CurrentUser unknownUser = new CurrentUser();
                        unknownUser.setName("ERROR");
                        callback.callback(unknownUser);
                    }
                });
    }

    /**
     * Fetches activation codes for the stored serial number and passes each carId/ECUID/activation
     * triple to EcuActivationManager. Nothing is reported to the caller. A 403 logs out, other
     * HTTP errors are ignored, and network failures are only logged.
     */
    public void checkModuleActivations() throws AuthenticationRequiredException {
        System.out.println("checkModuleActivations");
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        // The serial number is read at call time; unlike requestName, this method does not check
        // itself that it is non-empty.
        service.ecuList(SystemPrefs.getInstance().getSerialNumber(), getFinalTokenValue(token))
                .enqueue(new Callback<List<ModuleECUActivation>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<ModuleECUActivation>> call, @NonNull Response<List<ModuleECUActivation>> response) {
                        if (response.isSuccessful()) {
                            List<ModuleECUActivation> list = response.body();
                            if (list != null) {
                                // An empty list changes nothing. Entries are applied in server
                                // order, so when two share a car and ECU, the later one is passed
                                // last.
                                for (ModuleECUActivation activation : list) {
                                    EcuActivationManager.getInstance().updateActivationCode(activation.getCarId(), activation.getECUID(), activation.getActivation());
                                }
                            }
                        } else {

                            if (response.code() == AUTHENTICATION_FAILED_CODE) {
                                logout();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<ModuleECUActivation>> call, @NonNull Throwable t) {
                        Logger.getInstance().error("Problem while Checking Module Activation: ", t);
                    }
                });
    }

    /**
     * Uploads the global usage counter together with its last update time; the outcome is only
     * logged. When not logged in it returns silently instead of throwing, so requestName can call
     * it without a try block.
     */
    public void sendUsage() {
        if (!isLoggedIn()) {
            return;
        }
        long updateTime = SystemPrefs.getInstance().getGlobalCounterUpdateTime();
        // A zero update time is replaced with the current time, so the request carries a real
        // timestamp.
        if (updateTime == 0) {
            updateTime = System.currentTimeMillis();
        }
        final Date usageTime = new Date(updateTime);
        // Captured in final locals so the callbacks log exactly the values that were sent, even if
        // the prefs change meanwhile.
        final long usageDuration = SystemPrefs.getInstance().getGlobalCounter();
        service.sendUsage(new UsageModel(usageTime, usageDuration), getFinalTokenValue(token))
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                        if (response.isSuccessful()) {
                            Logger.getInstance().info(String.format("Update send usage %s updated in %s to server with result: %s", usageDuration, usageTime, response.body()));
                        } else {
                            // A 403 logs out; other HTTP errors are only logged, and the local
                            // counter is left unchanged.
                            if (response.code() == AUTHENTICATION_FAILED_CODE) {
                                logout();
                            }
                            Logger.getInstance().info(String.format("Update send usage %s updated in %s to server but unsuccessful.", usageDuration, usageTime));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                        Logger.getInstance().error(String.format("Update send usage %s updated in %s to server but failed.", usageDuration, usageTime), t);
                    }
                });
    }

    /**
     * Public entry point that allows 5 retries, which means up to 6 activateCar requests in total
     * before a failure is reported.
     */
    public void addModuleCarActivation(@NonNull String carID,
                                       final ServiceCallback<String> callback) throws AuthenticationRequiredException {
        final int retryCount = 5;
        // Passes the retry budget to the private overload, which counts it down on each recursive
        // attempt.
        addModuleCarActivation(carID, callback, retryCount);
    }

    /**
     * Asks the server to activate carID on the stored module serial and stores the returned
     * activation codes. The callback gets null on success, "activation_module_unknown" when no
     * serial is stored, "ERR:<message>" when the server declines, and "ERROR:403" on
     * authentication failure. After the last retry it gets "ERROR:<code>" or a network-failure
     * marker. Each retry is a new recursive call with retryCount - 1, so the login and serial
     * checks run again.
     */
    private void addModuleCarActivation(@NonNull final String carID,
                                        final ServiceCallback<String> callback,
                                        final int retryCount)
            throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        // Without a stored serial no request is sent and no retries happen.
        if (TextUtils.isEmpty(SystemPrefs.getInstance().getSerialNumber())) {
            callback.callback("activation_module_unknown");
        } else {
            // Each attempt re-reads the serial number and token, so changes between retries take
            // effect.
            service.activateCar(SystemPrefs.getInstance().getSerialNumber(), carID, getFinalTokenValue(token))
                    .enqueue(new Callback<ApiResult<List<ModuleECUActivation>>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResult<List<ModuleECUActivation>>> call, @NonNull Response<ApiResult<List<ModuleECUActivation>>> response) {
                            ApiResult<List<ModuleECUActivation>> apiResult = response.body();
                            if (response.isSuccessful() && apiResult != null) {
                                if (apiResult.isSuccess()) {
                                    List<ModuleECUActivation> activations = apiResult.getResult();
                                    // Codes are stored before callback(null) fires, so the caller
                                    // can read them from EcuActivationManager right away.
                                    for (ModuleECUActivation activation : activations) {
                                        EcuActivationManager.getInstance().updateActivationCode(activation.getCarId(), activation.getECUID(), activation.getActivation());
                                    }
                                    callback.callback(null);
                                } else {
                                    // A declined request is not retried; only HTTP errors and
                                    // network failures use the retry budget.
                                    callback.callback("ERR:" + apiResult.getMessage());
                                }
                            } else {

                                // A 403 ends the retry chain at once. Other HTTP errors, or an
                                // HTTP success with no body, retry while retryCount > 0. With the
                                // public entry's 5, six replies of 500 produce six requests and
                                // then "ERROR:500".
                                if (response.code() == AUTHENTICATION_FAILED_CODE) {
                                    logout();
                                    callback.callback("ERROR:" + AUTHENTICATION_FAILED_CODE);
                                } else if (0 == retryCount) {
                                    // Formats with a fixed Locale instead of the device default
                                    // when building the code string.
                                    callback.callback("ERROR:" + String.format(new Locale("en-US"), "%d", response.code()));
                                } else {
                                    try {
                                        addModuleCarActivation(carID, callback, retryCount - 1);
                                    } catch (AuthenticationRequiredException e) {
                                        logout();
                                        // Reached only if login state is lost between attempts; it
                                        // is reported the same way as a server 403.
                                        callback.callback("ERROR:" + AUTHENTICATION_FAILED_CODE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResult<List<ModuleECUActivation>>> call, @NonNull Throwable t) {
                            // Network failures also retry. Only the final failure counts one
                            // network error and maps the exception to a marker. Here
                            // UnknownHostException yields "WeakOrNoConnectionException", while
                            // register and login pass null for the same case.
                            if (0 == retryCount) {
                                SystemPrefs.getInstance().incrementNetworkErrorCount();
                                Logger.getInstance().error("Problem while addModuleActivation: ", t);
                                // The specific exceptions are tested before IOException, which all
                                // of them extend, so the generic branch does not swallow them.
                                if (t instanceof UnknownHostException) {
                                    callback.callback("WeakOrNoConnectionException");
                                } else if (t instanceof SocketException) {
                                    callback.callback("SocketException");
                                } else if (t instanceof SocketTimeoutException) {
                                    callback.callback("SocketTimeoutException");
                                } else if (t instanceof IOException) {
                                    // An IOException whose message contains "Unexpected response
                                    // code for CONNECT", ignoring case, is reported as "Proxy".
                                    // That is the wording OkHttp uses when a proxy rejects a
                                    // tunnel request.
                                    if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                                        callback.callback("Proxy");
                                    } else {
                                        callback.callback("Unknown");
                                    }
                                } else {
                                    callback.callback("Unknown");
                                }
                            } else {
                                try {
                                    addModuleCarActivation(carID, callback, retryCount - 1);
                                } catch (AuthenticationRequiredException e) {
                                    logout();
                                    callback.callback("ERROR:" + AUTHENTICATION_FAILED_CODE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the coordinates with the raw token and passes the body straight through. HTTP errors,
     * network failures and a null body all arrive as null, so the caller cannot tell them apart.
     */
    public void getNearWorkshops(double latitude, double longitude,
                                 final ServiceCallback<List<LocationInfoResult>> callback)
            throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        // Uses getFinalTokenValue, so no "Bearer " prefix is added.
        service.getWorkshops(latitude, longitude, getFinalTokenValue(token)).enqueue(new Callback<List<LocationInfoResult>>() {
            @Override
            public void onResponse(@NonNull Call<List<LocationInfoResult>> call, @NonNull Response<List<LocationInfoResult>> response) {
                if (response.isSuccessful()) {
                    callback.callback(response.body());
                } else {
                    if (response.code() == AUTHENTICATION_FAILED_CODE) {
                        logout();
                    }
                    // A 403 logs out before the null callback; other error codes only give null.
                    callback.callback(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<LocationInfoResult>> call, @NonNull Throwable t) {
                Logger.getInstance().error("Problem while getting nearby workshops.", t);
                callback.callback(null);
            }
        });
    }

    /**
     * Same flow as getNearWorkshops against the gas-station endpoint, including null for every
     * kind of failure.
     */
    public void getNearByGasStations(double latitude, double longitude, final ServiceCallback<List<LocationInfoResult>> callback) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        service.getGasStations(latitude, longitude, getFinalTokenValue(token)).enqueue(new Callback<List<LocationInfoResult>>() {
            @Override
            public void onResponse(@NonNull Call<List<LocationInfoResult>> call, @NonNull Response<List<LocationInfoResult>> response) {
                if (response.isSuccessful()) {
                    callback.callback(response.body());
                } else {
                    if (response.code() == AUTHENTICATION_FAILED_CODE) {
                        logout();
                    }
                    callback.callback(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<LocationInfoResult>> call, @NonNull Throwable t) {
                Logger.getInstance().error("Problem while getting nearby gas stations.", t);
                callback.callback(null);
            }
        });
    }

    /**
     * Clears the stored token before sending the registration, so isLoggedIn stays false until a
     * later login or init, even if registration fails. The callback gets the server message on
     * success, "ERR:<message>" when declined, "ERROR:<code>" for HTTP errors, null for
     * UnknownHostException, and a marker string for other network failures.
     */
    public void register(@NonNull final String name, @NonNull String password,
                         @NonNull String referralCode, final ServiceCallback<String> callback) {
        token = "";
        // No token is sent; registration works without a session.
        service.register(new RegistrationModel(name, password, referralCode))
                .enqueue(new Callback<ApiResult<Boolean>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResult<Boolean>> call,
                                           @NonNull Response<ApiResult<Boolean>> response) {
                        ApiResult<Boolean> apiResult = response.body();
                        // An HTTP success with a missing body is treated like an HTTP error and
                        // reported as "ERROR:<code>".
                        if (response.isSuccessful() && apiResult != null) {
                            if (apiResult.isSuccess()) {
                                // On success the plain server message is returned, so callers
                                // detect failure only by the "ERR:" or "ERROR:" prefixes or a
                                // known marker.
                                callback.callback(apiResult.getMessage());
                            } else {
                                callback.callback("ERR:" + apiResult.getMessage());
                            }
                        } else {
                            callback.callback("ERROR:" + String.format(new Locale("en-US"), "%d", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResult<Boolean>> call, @NonNull Throwable t) {
                        // Each failed attempt counts one network error in SystemPrefs before the
                        // exception is classified.
                        SystemPrefs.getInstance().incrementNetworkErrorCount();
                        Logger.getInstance().error("Problem while connecting to server: registering user", t);
                        if (t instanceof UnknownHostException) {
                            callback.callback(null);
                        } else if (t instanceof SocketException) {
                            callback.callback("SocketException");
                        } else if (t instanceof SocketTimeoutException) {
                            callback.callback("SocketTimeoutException");
                        } else if (t instanceof IOException) {
                            if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                                callback.callback("Proxy");
                            } else {
                                callback.callback("Unknown");
                            }
                        } else {
                            callback.callback("Unknown");
                        }
                    }
                });
    }

    /**
     * Clears the token first, so a failed login leaves the session logged out. On success it
     * raises the local usage counter if the server is ahead, stores the returned token and then
     * calls back. Failures come back as a LoginResult with referral code "ERROR" and the reason in
     * its name: "ERR", "ERROR:<code>" or a network marker. UnknownHostException passes null
     * instead.
     */
    public void login(@NonNull String username, @NonNull String password,
                      final ServiceCallback<LoginResult> callback) {
        token = "";
        service.login(new LoginModel(username, password))
                .enqueue(new Callback<ApiResult<LoginResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResult<LoginResult>> call,
                                           @NonNull Response<ApiResult<LoginResult>> response) {
                        ApiResult<LoginResult> apiResult = response.body();
                        System.out.println("login : " + response.code());
                        if (response.isSuccessful() && apiResult != null) {
                            if (apiResult.isSuccess()) {
                                // Only raises the local counter: local 40, server 55 → 55; local
                                // 60, server 55 → stays 60. Unlike requestName, this path does not
                                // call sendUsage.
                                if (SystemPrefs.getInstance().getGlobalCounter() < apiResult.getResult().getCurrentUsageCounter()) {
                                    SystemPrefs.getInstance().setGlobalCounter(apiResult.getResult().getCurrentUsageCounter());
                                }
                                // The token is set before the callback so the caller can make
                                // authenticated calls from inside it. isLoggedIn still also needs
                                // a soldetiaMech account, which this method does not create.
                                token = apiResult.getResult().getToken();
                                callback.callback(apiResult.getResult());
                            } else {
                                // A declined login is marked only by referral code "ERROR" and
                                // name "ERR"; the server message is not passed on.
                                LoginResult loginResult = new LoginResult();
                                loginResult.setReferralCode("ERROR");
                                loginResult.setName("ERR");
                                callback.callback(loginResult);
                            }
                        } else {
                            LoginResult loginResult = new LoginResult();
                            loginResult.setReferralCode("ERROR");
                            loginResult.setName("ERROR:" + String.format(new Locale("en-US"), "%d", response.code()));
                            callback.callback(loginResult);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResult<LoginResult>> call, @NonNull Throwable t) {
                        SystemPrefs.getInstance().incrementNetworkErrorCount();
                        Logger.getInstance().error("Problem while connecting to server: logging in user", t);
                        LoginResult loginResult = new LoginResult();
                        loginResult.setReferralCode("ERROR");
                        // A host lookup failure gives null, so callers must null-check before
                        // reading the error fields.
                        if (t instanceof UnknownHostException) {
                            callback.callback(null);
                        } else if (t instanceof SocketException) {
                            loginResult.setName("SocketException");
                            callback.callback(loginResult);
                        } else if (t instanceof SocketTimeoutException) {
                            loginResult.setName("SocketTimeoutException");
                            callback.callback(loginResult);
                        } else if (t instanceof IOException) {
                            if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                                loginResult.setName("Proxy");
                                callback.callback(loginResult);
                            } else {
                                loginResult.setName("Unknown");
                                callback.callback(loginResult);
                            }
                        } else {
                            loginResult.setName("Unknown");
                            callback.callback(loginResult);
                        }
                    }
                });
    }

    /**
     * Requires no login. A successful request clears the token. On success the callback gets the
     * server's ApiResult unchanged. Otherwise it gets a new ApiResult with result false and the
     * reason in its message, or null for UnknownHostException.
     */
    public void forgotPassword(@NonNull String username, final ServiceCallback<ApiResult<Boolean>> callback) {
        service.forgetPassword(new ForgetModel(username))
                .enqueue(new Callback<ApiResult<Boolean>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResult<Boolean>> call,
                                           @NonNull Response<ApiResult<Boolean>> response) {
                        ApiResult<Boolean> apiResult = response.body();
                        if (response.isSuccessful() && apiResult != null) {
                            if (apiResult.isSuccess()) {
                                // Any current session loses its token here, so authenticated calls
                                // fail until the next login or init.
                                token = "";
                                callback.callback(response.body());
                            } else {
                                // The server's message is copied into a fresh result with result
                                // false, so callers read the same fields in every failure case.
                                ApiResult<Boolean> forgetPasswordResult = new ApiResult<>();
                                forgetPasswordResult.setResult(false);
                                forgetPasswordResult.setMessage(apiResult.getMessage());
                                callback.callback(forgetPasswordResult);
                            }
                        } else {
                            ApiResult<Boolean> forgetPasswordResult = new ApiResult<>();
                            forgetPasswordResult.setResult(false);
                            forgetPasswordResult.setMessage("ERROR:" + String.format(new Locale("en-US"), "%d", response.code()));
                            callback.callback(forgetPasswordResult);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResult<Boolean>> call, @NonNull Throwable t) {
                        SystemPrefs.getInstance().incrementNetworkErrorCount();
                        Logger.getInstance().error("Problem while connecting to server: forgot password", t);
                        ApiResult<Boolean> forgetPasswordResult = new ApiResult<>();
                        forgetPasswordResult.setResult(false);
                        if (t instanceof UnknownHostException) {
                            callback.callback(null);
                        } else if (t instanceof SocketException) {
                            forgetPasswordResult.setMessage("SocketException");
                            callback.callback(forgetPasswordResult);
                        } else if (t instanceof SocketTimeoutException) {
                            forgetPasswordResult.setMessage("SocketTimeoutException");
                            callback.callback(forgetPasswordResult);
                        } else if (t instanceof IOException) {
                            if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                                forgetPasswordResult.setMessage("Proxy");
                                callback.callback(forgetPasswordResult);
                            } else {
                                forgetPasswordResult.setMessage("Unknown");
                                callback.callback(forgetPasswordResult);
                            }
                        } else {
                            forgetPasswordResult.setMessage("Unknown");
                            callback.callback(forgetPasswordResult);
                        }
                    }
                });
    }

    /**
     * Runs synchronously because each batch uses Call.execute. This blocks the calling thread
     * until the requests finish, and the callback fires on that thread before the method returns.
     * No login check is made and no token is sent.
     */
    public void getDTCCode(Location location, List<String> dtcCodes, ServiceCallback<ApiResult<List<DTCResult>>> callback) {
        // codes are requested from the server in batches of this size
        int requestLen = 8;

        // Ceiling division: 20 codes give 20/8 = 2, plus 1 for the remainder of 4, so 3 requests
        // cover [0,8), [8,16) and [16,20). An empty list gives 0 requests and ends as a success
        // with an empty result.
        int requestCount = dtcCodes.size() / requestLen;
        if (dtcCodes.size() % requestLen != 0) {
            requestCount++;
        }

        // Aggregate returned when every batch passes or when an exception stops the loop; it
        // starts as successful and is downgraded below.
        ApiResult<List<DTCResult>> result = new ApiResult<>();
        result.setSuccess(true);
        List<DTCResult> dtcResults = new ArrayList<>();
        for (int i = 0; i < requestCount; i++) {
            int endId = (i + 1) * requestLen;
            // Clamps the last batch's end to the list size so subList stays in range.
            if (endId >= dtcCodes.size()) {
                endId = dtcCodes.size();
            }
            // subList is a view of the caller's list, so that list must not change while the
            // batches run.
            DTCRequest request = new DTCRequest(location, dtcCodes.subList(i * requestLen, endId));
            try {
                Response<ApiResult<List<DTCResult>>> response = service.getDTCCodes(request).execute();
                // A batch fails if the HTTP call fails, the body is missing or unsuccessful, or
                // the server's totalRecords differs from the batch size. The raw body, possibly
                // null, goes to the callback and the method returns at once, dropping results
                // gathered from earlier batches.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()
                        || response.body().getTotalRecords() != request.getDtcCodes().size()) {
                    callback.callback(response.body());
                    return;
                }
                // Batch results are appended in request order, so the merged list lines up with
                // the order of dtcCodes.
                dtcResults.addAll(response.body().getResult());
            } catch (Throwable t) {
                SystemPrefs.getInstance().incrementNetworkErrorCount();
                Logger.getInstance().error("Problem while connecting to server: get dtc codes", t);
                result.setSuccess(false);
                if (t instanceof UnknownHostException) {
                    result.setMessage("Host");
                } else if (t instanceof SocketException) {
                    result.setMessage("SocketException");
                } else if (t instanceof SocketTimeoutException) {
                    result.setMessage("SocketTimeoutException");
                } else if (t instanceof IOException) {
                    if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                        result.setMessage("Proxy");
                    } else {
                        result.setMessage("Unknown");
                    }
                } else {
                    result.setMessage("Unknown");
                }
                break;
            }
        }
        // Also catches a shortfall without an exception, such as a batch list shorter than its
        // totalRecords. A message set by the catch block is kept; otherwise "NotCompletelyFetched"
        // is used.
        if (dtcResults.size() != dtcCodes.size()) {
            result.setSuccess(false);
            if(TextUtils.isEmpty(result.getMessage())){
                result.setMessage("NotCompletelyFetched");
            }
        }
        // The merged list and its count are attached only on full success. On failure the caller
        // gets success false with a message and no result list.
        if (result.isSuccess()) {
            result.setTotalRecords(dtcResults.size());
            result.setResult(dtcResults);
        }
        callback.callback(result);
    }

    /**
     * An empty or null token returns null through the callback instead of throwing. The exception
     * therefore comes only when a token exists but no soldetiaMech account does. Sends the token
     * in "Bearer " form.
     */
    public void getSyncConfig(final ServiceCallback<ApiResult<SyncConfigResult>> callback)
            throws AuthenticationRequiredException {
        if (StringExtension.Companion.isNullOrEmpty(token)) {
            callback.callback(null);
            return;
        }
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        service.getSyncConfig(String.format("Bearer %s", token)).enqueue(new Callback<ApiResult<SyncConfigResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResult<SyncConfigResult>> call, @NonNull Response<ApiResult<SyncConfigResult>> response) {
                if (response.isSuccessful()) {
                    callback.callback(response.body());
                } else {
                    // A 403 logs out; any HTTP error, like a network failure, gives null.
                    if (response.code() == AUTHENTICATION_FAILED_CODE) {
                        logout();
                    }
                    callback.callback(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResult<SyncConfigResult>> call, @NonNull Throwable t) {
                Logger.getInstance().error("Problem while getting sync configs.", t);
                callback.callback(null);
            }
        });
    }

    /**
     * Asks the server about an update, sending the version values written in the call together
     * with the profile phone and module serial. On success it posts a notification whose tap opens
     * the update URL and shows a dialog offering the same link. A null activity sends nothing, and
     * failures are only printed or logged.
     */
    public void checkLatestVersion(BaseActionbarActivity ownerActivity) {
        if (ownerActivity != null) {
            service.getUpdateInformation(100000, new VersionRequestModel(100000, "1.0.0-20220703-1.0.0", ProfilePresenter.INSTANCE.get().getPhone(), SystemPrefs.getInstance().getSerialNumber()))
                    .enqueue(new Callback<ApiResult<VersionInformation>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResult<VersionInformation>> call, @NonNull Response<ApiResult<VersionInformation>> response) {
                            try {
                                // The notification and dialog appear whenever the reply is
                                // successful; no version comparison is made in this method.
                                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getResult().getUpdateUrl()));
                                    // Request code 1 with FLAG_UPDATE_CURRENT reuses one
                                    // PendingIntent slot, so a repeated check replaces the earlier
                                    // URL instead of adding another.
                                    PendingIntent resultIntent = PendingIntent.getActivity(ownerActivity, 1, browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // The app-name string serves as the channel id; the channel
                                    // with that id is created below on API 26 and later, where
                                    // notifications need one.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ownerActivity, ownerActivity.getString(R.string.app_name))
                                            .setSmallIcon(ownerActivity.getNotificationIcon())
                                            .setContentTitle(ownerActivity.getString(R.string.app_name_custom))
                                            .setContentText(ownerActivity.getString(R.string.new_version_available))
                                            .setOngoing(false)
                                            .setDefaults(Notification.DEFAULT_LIGHTS)
                                            .setWhen(System.currentTimeMillis())
                                            .setContentIntent(resultIntent)
                                            ;
                                    NotificationManager notificationManager =
                                            (NotificationManager) ownerActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (notificationManager != null) {
                                        // Re-creating a channel with the same id does not
                                        // duplicate it, so calling this on every check keeps a
                                        // single channel.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel notificationChannel =
                                                    new NotificationChannel(ownerActivity.getString(R.string.app_name),
                                                            ownerActivity.getString(R.string.app_name) , NotificationManager.IMPORTANCE_DEFAULT);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                        // Notification id 1 means a newer notice replaces an older
                                        // one instead of stacking.
                                        notificationManager.notify(1, builder.build());
                                    }
                                    // The positive button reuses browserIntent directly, so it
                                    // opens the same URL as the notification.
                                    AlertDialog alertDialog = new AlertDialog.Builder(ownerActivity, R.style.AlertDialogStyle)
                                            .setMessage(ownerActivity.applyFontToItem(ownerActivity.getString(R.string.new_version_available)))
                                            .setCancelable(true)
                                            .setPositiveButton(R.string.download_new_version,
                                                    (dialog, which) -> ownerActivity.startActivity(browserIntent))
                                            .setNeutralButton(R.string.str_close, null)
                                            .create();
                                    // Showing the dialog is posted through runOnUiThread, which
                                    // runs it immediately when the callback is already on the main
                                    // thread.
                                    ownerActivity.runOnUiThread(() -> ownerActivity.setDialogUiDesign(alertDialog));
                                }
                            } catch (Exception e) {
                                // Exceptions while building the notification or dialog, such as a
                                // missing result or URL, are logged instead of escaping the
                                // callback.
                                Logger.getInstance().error("Update checking had a problem, please check", e);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResult<VersionInformation>> call, @NonNull Throwable t) {
                            // Network failures are only printed; the user sees nothing.
                            t.printStackTrace();
                        }
                    });
        }
    }

    public void setProfileImage(File file, Uri uri, final ServiceCallback<ProfilePhotoResult> callback)
            throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        // The file is read when OkHttp writes the request, not here, so it must still exist when
        // the call runs.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RequestBody fileName = RequestBody.create(
                MediaType.parse("text/plain"), file.getName());
        service.setProfileImage(body, fileName, String.format("Bearer %s", token)).enqueue(new Callback<ApiResult<Boolean>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResult<Boolean>> call,
                                   @NonNull Response<ApiResult<Boolean>> response) {
                ApiResult<Boolean> apiResult = response.body();
                ProfilePhotoResult profilePhotoResult = new ProfilePhotoResult();
                if (response.isSuccessful() && apiResult != null) {
                    if (apiResult.isSuccess()) {
                        profilePhotoResult.setMessage(apiResult.getMessage());
                        profilePhotoResult.setUri(uri);
                        callback.callback(profilePhotoResult);
                    } else {
                        profilePhotoResult.setMessage("ERR:" + apiResult.getMessage());
                        callback.callback(profilePhotoResult);
                    }
                } else {
                    profilePhotoResult.setMessage("ERROR:" + String.format(new Locale("en-US"), "%d", response.code()));
                    callback.callback(profilePhotoResult);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResult<Boolean>> call, @NonNull Throwable t) {
                SystemPrefs.getInstance().incrementNetworkErrorCount();
                Logger.getInstance().error("Problem while connecting to server: set profile image", t);
                ProfilePhotoResult profilePhotoResult = new ProfilePhotoResult();
                // A host lookup failure gives a result with no message and no uri; the other
                // failures set a marker message.
                if (t instanceof UnknownHostException) {
                    callback.callback(profilePhotoResult);
                } else if (t instanceof SocketException) {
                    profilePhotoResult.setMessage("SocketException");
                    callback.callback(profilePhotoResult);
                } else if (t instanceof SocketTimeoutException) {
                    profilePhotoResult.setMessage("SocketTimeoutException");
                    callback.callback(profilePhotoResult);
                } else if (t instanceof IOException) {
                    if (t.getMessage() != null && t.getMessage().toLowerCase().contains("Unexpected response code for CONNECT".toLowerCase())) {
                        profilePhotoResult.setMessage("Proxy");
                        callback.callback(profilePhotoResult);
                    } else {
                        profilePhotoResult.setMessage("Unknown");
                        callback.callback(profilePhotoResult);
                    }
                } else {
                    profilePhotoResult.setMessage("Unknown");
                    callback.callback(profilePhotoResult);
                }
            }
        });
    }

    /**
     * Returns a cold Observable, so nothing is sent until it is subscribed. The login check and
     * the token value both come from call time, not subscription time.
     */
    public Observable<Response<ResponseBody>> getEnglishCarsFile(String version) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.getEnglishCarsFile(version, String.format("Bearer %s", token));
    }

    /**
     * Same pattern as getEnglishCarsFile for the Farsi car data.
     */
    public Observable<Response<ResponseBody>> getFarsiCarsFile(String version) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.getFarsiCarsFile(version, String.format("Bearer %s", token));
    }

    /**
     * Same pattern as getEnglishCarsFile for the parameters file.
     */
    public Observable<Response<ResponseBody>> getParametersFile(String version) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.getParametersFile(version, String.format("Bearer %s", token));
    }

    /**
     * Same pattern as getEnglishCarsFile for the strings file.
     */
    public Observable<Response<ResponseBody>> getStringsFile(String version) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.getStringsFile(version, String.format("Bearer %s", token));
    }

    /**
     * Same pattern as getEnglishCarsFile for the auto-search file.
     */
    public Observable<Response<ResponseBody>> getAutoSearchFile(String version) throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.getAutoSearchFile(version, String.format("Bearer %s", token));
    }

    /**
     * The parameter shadows the session token field, so this.token supplies the Authorization
     * value and the parameter is the push token placed in the body.
     */
    public Observable<ApiResult<Boolean>> sendFirebaseToken(@NonNull String token)
            throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.sendFirebaseToken(new FirebaseTokenDto(token),
                String.format("Bearer %s", this.token));
    }

    /**
     * Unlike the file downloads, this passes the session token without the "Bearer " prefix.
     */
    public Observable<Response<ResponseBody>> sendDevicesReactive(DeviceDto devices)
            throws AuthenticationRequiredException {
        if (!isLoggedIn()) {
            throw new AuthenticationRequiredException();
        }
        return service.sendDevicesReactive(devices, token);
    }

    /**
     * Returns its argument unchanged, so the calls that use it send the raw token, while the
     * others build "Bearer <token>" themselves.
     */
    private String getFinalTokenValue(String token) {
        return token;
    }
}
