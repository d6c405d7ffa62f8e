/*
 * Uploads collected trip, location, alarm and health records to a server address supplied by the
 * caller. Each getInstance call builds a new client for the given address, SSL choice and token.
 * Every send method first checks for a "soldetiaMech" account and a non-empty token, and throws
 * AuthenticationRequiredException if either is missing. It then executes its request on the
 * caller's thread and turns the response, through getResult, or any exception into a
 * ServiceResult.
 */
package ir.soldetia.soldetiaMech.communication.sync.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripInfoDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.ServiceResult;
import ir.soldetia.soldetiaMech.util.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SyncService {

    private SyncApiService service;
    private String token;

    /**
     * A base URL that has a path must end in "/", otherwise the Retrofit builder throws.
     */
    private SyncService(String uri, boolean require_ssl, String token) {
        if(!uri.toLowerCase().startsWith("http") && !uri.toLowerCase().startsWith("https"))
            uri = require_ssl ? "https://"+uri : "http://"+uri;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(uri)
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetworkUtils.INSTANCE.httpClientBuilder())
                .build();
        service = retrofit.create(SyncApiService.class);
        this.token = token;
    }

    /**
     * Returns a new object on every call, each with its own Retrofit client, rather than a shared
     * instance.
     */
    public static SyncService getInstance(String uri, boolean require_ssl, String token) {
        return new SyncService(uri, require_ssl, token);
    }

    /**
     * A null response becomes "Operation failed". A non-2xx response such as 401 gives
     * ServiceResult(false, null) with code 401. A 2xx response with a body returns that body, with
     * its code overwritten by the HTTP status. A 2xx response with no body also ends up as
     * "Operation failed".
     */
    private ServiceResult getResult(Response<ServiceResult> response) {
        ServiceResult result;
        if (response != null && (!response.isSuccessful() || response.body() != null)) {
            result = new ServiceResult(false, null);
            if (response.isSuccessful())
                result = response.body();
            result.setCode(response.code());
        } else {
            result = new ServiceResult("Operation failed");
        }
        return result;
    }

    /**
     * Requires both at least one "soldetiaMech" account and a non-empty token.
     */
    private boolean isLoggedIn() {
        AccountManager accountManager = AccountManager.get(SoldeTiaApplication.getInstance());
        Account[] accounts = accountManager.getAccountsByType("soldetiaMech");

        if (accounts.length == 0) {
            return false;
        } else {
            return !TextUtils.isEmpty(token);
        }
    }

    private void logout() {
        AccountManager accountManager = AccountManager.get(SoldeTiaApplication.getInstance());
        Account[] accounts = accountManager.getAccountsByType("soldetiaMech");

        if (accounts.length > 0) {
            accountManager.removeAccount(accounts[0], null, null);
        }
    }

    public ServiceResult sendAlarmEvents(List<AlarmEventDto> events) throws AuthenticationRequiredException {
        // Thrown before the try block, so it reaches the caller instead of being turned into a
        // ServiceResult.
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        try {
            Call<ServiceResult> call = service.sendAlarmEvents(events, token);
            // Blocks the calling thread until the upload finishes.
            Response<ServiceResult> response = call.execute();
            return getResult(response);
        } catch (Exception ex) {
            // Network and parsing errors are returned as a ServiceResult that carries the
            // exception message.
            return new ServiceResult(ex.getMessage());
        }
    }

    public ServiceResult sendTripDetails(List<CarTripInfoDto> trips) throws AuthenticationRequiredException {
        // Follows the same flow as sendAlarmEvents, but posts to the trip-detail endpoint.
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        try {
            Call<ServiceResult> call = service.sendTripDetails(trips, token);
            Response<ServiceResult> response = call.execute();
            return getResult(response);
        } catch (Exception ex) {
            return new ServiceResult(ex.getMessage());
        }
    }

    public ServiceResult sendTripLocations(List<CarSensorTripInfoDto> locations) throws AuthenticationRequiredException {
        // Follows the same flow as sendAlarmEvents, but posts to the trip-location endpoint.
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        try {
            Call<ServiceResult> call = service.sendTripLocations(locations, token);
            Response<ServiceResult> response = call.execute();
            return getResult(response);
        } catch (Exception ex) {
            return new ServiceResult(ex.getMessage());
        }
    }

    public ServiceResult sendHealthsInfo(List<CarHealthInfoDto> healths) throws AuthenticationRequiredException {
        // Follows the same flow as sendAlarmEvents, but posts to the health-item endpoint.
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        try {
            Call<ServiceResult> call = service.sendHealthsInfo(healths, token);
            Response<ServiceResult> response = call.execute();
            return getResult(response);
        } catch (Exception ex) {
            return new ServiceResult(ex.getMessage());
        }
    }

}
