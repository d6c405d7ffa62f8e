/*
 * Gathers network helpers: connectivity and VPN checks, a one-shot bitmap download over
 * HttpURLConnection, and an OkHttpClient factory that attaches an ApiLogger interceptor. The
 * connectivity check reads the application context from SoldeTiaApplication, so that instance must
 * exist before it is called.
 */
package ir.soldetia.soldetiaMech.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ApiLogger
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager
import ir.soldetia.soldetiaMech.util.log.Logger

import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.util.Collections
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object NetworkUtils {
    const val NETWORK_EXCEPTION_SOCKET = "101E"
    const val NETWORK_EXCEPTION_SOCKET_TIMEOUT = "100E"
    const val NETWORK_EXCEPTION_PROXY = "102E"
    const val NETWORK_EXCEPTION_UNKNOWN = "103E"
    private const val CONNECT_TIMEOUT = 100
    private const val READ_TIMEOUT = 100
    private const val WRITE_TIMEOUT = 100
    private val vpnNetworks = listOf("ppp", "tun", "pptp")

    fun isConnected(): Boolean {
        val cm = SoldeTiaApplication.getInstance().applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    /**
     * Returns the decoded bitmap or null. Null results from a missing stream, a stream
     * BitmapFactory cannot decode, or any exception, which is logged. The finally block
     * disconnects the connection on every path.
     */
    fun downloadBitmap(url: String?): Bitmap? {
        var urlConnection: HttpURLConnection? = null
        try {
            val urlObj = URL(url).openConnection()
            urlConnection = urlObj as HttpURLConnection
            urlConnection.inputStream?.let { inputStream ->
                val bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)
                return bitmap
            } ?: run {
                return null
            }
        } catch (e: Exception) {
            Logger.getInstance()
                .error("exception in download bitmap, decode stream process, networkUtils: ", e)
            urlConnection?.disconnect()
            return null
        } finally {
            urlConnection?.disconnect()
        }
    }

    /**
     * Each timeout is 100 seconds. The excludes list names getuserperson and checkuser and is
     * handed to ApiLogger together with InMemoryTraceLogManager as the interceptor is added.
     */
    fun httpClientBuilder(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
        val excludes = arrayListOf("getuserperson", "checkuser")
        builder.addInterceptor(ApiLogger(InMemoryTraceLogManager, excludes))
        return builder.build()
    }

    // true when an active interface name looks like a VPN tunnel
    fun isVpnConnected(): Boolean {
        try {
            for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // An interface that is down keeps the empty name, which contains none of the
                // prefixes, so only interfaces that are up can match. For example, an up interface
                // named tun0 returns true.
                var interfaceName = ""
                if (networkInterface.isUp)
                    interfaceName = networkInterface.name

                if (vpnNetworks.any {
                        interfaceName.contains(it)
                    })
                    return true
            }
        } catch (ex: SocketException) {

        }
        // Reached when no up interface name contains ppp, tun or pptp, or when listing the
        // interfaces throws a SocketException, which is swallowed.
        return false
    }
}
