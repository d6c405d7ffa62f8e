/*
 * Requests a server token for a device serial from the authorize API. One shared instance builds
 * its Retrofit client once, and init must store a bearer token before either call is made. Each
 * call first checks that an account of type "soldetiaMech" exists and that the token is non-empty,
 * and throws AuthenticationRequiredException if not. getTokenAsync hands back an Observable, while
 * getToken runs on the caller's thread and folds failures into an ApiResult.
 */
package ir.soldetia.soldetiaMech.communication.sync.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.model.AndroidDeviceAuthenticationResponse;
import ir.soldetia.soldetiaMech.communication.model.ApiResult;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthorizeServices {

    /**
     * Created eagerly when the class is initialized, so the Retrofit setup runs on first use of
     * the class.
     */
    private static final AuthorizeServices instance = new AuthorizeServices();
    private AuthorizeApiService service;
    private String token;

    private AuthorizeServices() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // The base URL comes from the system property soldetia.authorize.url, falling back to a
        // built-in default. The Gson converter and the RxJava2 adapter are both registered so that
        // the interface can return both Call and Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("soldetia.authorize.url", "https://192.168.43.86:5678/api/android/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(AuthorizeApiService.class);
    }

    /**
     * Must be called before getToken or getTokenAsync; a null or empty token makes every call
     * throw.
     */
    public void init(String token) {
        this.token = token;
    }

    public static AuthorizeServices getInstance() {
        return instance;
    }

    /**
     * Both conditions must hold: at least one account of type "soldetiaMech" exists and the token
     * is non-empty.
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

    public Observable<ApiResult<AndroidDeviceAuthenticationResponse>> getTokenAsync(String macAddress) throws AuthenticationRequiredException {
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        // A token "abc" produces the header "Bearer abc".
        return service.getTokenAsync(macAddress, String.format("Bearer %s", token));
    }

    public ApiResult<AndroidDeviceAuthenticationResponse> getToken(String macAddress) throws AuthenticationRequiredException {
        if (!isLoggedIn()) throw new AuthenticationRequiredException();
        ApiResult<AndroidDeviceAuthenticationResponse> response = new ApiResult<>();
        try {
            Call<ApiResult<AndroidDeviceAuthenticationResponse>> call = service.getToken(macAddress, String.format("Bearer %s", token));
            // Blocks until the HTTP exchange finishes.
            Response<ApiResult<AndroidDeviceAuthenticationResponse>> result = call.execute();
            // A non-2xx status or an empty body leaves the default ApiResult created above.
            if (result != null && result.isSuccessful() && result.body() != null) {
                response = result.body();
            }
        } catch (Exception ex) {
            // Any exception, network failure included, becomes an ApiResult built from its message
            // instead of propagating to the caller.
            response = new ApiResult<>(ex.getMessage());
        }
        return response;
    }
}
