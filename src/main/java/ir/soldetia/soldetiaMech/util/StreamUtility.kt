/*
 * Wraps a Retrofit response body as an RxJava Observable of byte arrays, read from the body's okio
 * source until it is exhausted. One overload first hands the "File-Version" response header to a
 * callback. Disposing the subscription closes the body. An IOException whose message is "Socket
 * closed" completes the stream, and any other IOException is rethrown wrapped, which
 * Observable.create reports through onError.
 */
package ir.soldetia.soldetiaMech.util

import io.reactivex.Observable
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

fun events(response: Response<ResponseBody>, callable: ServiceCallback<String>): Observable<ByteArray> {
    return Observable.create { emitter ->
        var isError = false
        emitter.setCancellable { response.body()?.close() }
        try {
            // The header lookup yields null when the response lacks "File-Version".
            callable.callback(response.headers()["File-Version"])
            val source = response.body()!!.source()
            while (!source.exhausted()) {
                // readByteArray drains everything left in the source, so one item usually carries
                // the whole remaining body.
                emitter.onNext(source.readByteArray())
            }
            emitter.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
            // Only this exact message counts as a normal end; matching is by string equality.
            if (e.message == "Socket closed") {
                isError = true
                emitter.onComplete()
            } else {
                throw IOException(e)
            }
        }
        if (!isError) emitter.onComplete()
    }
}

fun events(response: Response<ResponseBody>): Observable<ByteArray> {
    return Observable.create { emitter ->
        var isError = false
        emitter.setCancellable { response.body()?.close() }
        try {
            val source = response.body()!!.source()
            while (!source.exhausted()) {
                emitter.onNext(source.readByteArray())
            }
            emitter.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
            if (e.message == "Socket closed") {
                isError = true
                emitter.onComplete()
            } else {
                throw IOException(e)
            }
        }
        if (!isError) emitter.onComplete()
    }
}
