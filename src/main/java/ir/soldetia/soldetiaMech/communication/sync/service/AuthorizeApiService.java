/*
 * Retrofit declaration of the handshake call in two forms over the same GET path. The serial fills
 * the path segment, and the Authorization header is supplied on each call.
 */
package ir.soldetia.soldetiaMech.communication.sync.service;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.communication.model.AndroidDeviceAuthenticationResponse;
import ir.soldetia.soldetiaMech.communication.model.ApiResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface AuthorizeApiService {

    /**
     * RxJava form; Retrofit sends the request only when the returned Observable is subscribed.
     */
    @GET("Handshake/{serial}")
    Observable<ApiResult<AndroidDeviceAuthenticationResponse>> getTokenAsync(@Path("serial") String serial, @Header("Authorization") String authorization);

    /**
     * Blocking form; calling execute() on the result runs the request on the caller's thread.
     */
    @GET("Handshake/{serial}")
    Call<ApiResult<AndroidDeviceAuthenticationResponse>> getToken(@Path("serial") String serial, @Header("Authorization") String authorization);

}
