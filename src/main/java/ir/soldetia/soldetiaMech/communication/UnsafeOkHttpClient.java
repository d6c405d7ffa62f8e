/*
 * Builds a new OkHttpClient on each call. Its TLS layer uses a trust manager whose check methods
 * are empty and a host-name verifier that returns true.
 */
package ir.soldetia.soldetiaMech.communication;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * OkHttp client that accepts any TLS certificate and host name. AuthorizeServices no longer uses
 * it: its client checks certificates and host names as OkHttp does by default.
 */
public class UnsafeOkHttpClient {

    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // An X509TrustManager accepts a chain by returning without throwing, so these empty
            // methods accept every chain; getAcceptedIssuers returns an empty array.
            X509TrustManager trustAllManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same manager is also passed to OkHttp's sslSocketFactory below, because OkHttp
            // takes the trust manager alongside the socket factory.
            sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAllManager)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            // Checked exceptions from setting up the SSLContext, such as a missing TLS provider,
            // are rethrown as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
