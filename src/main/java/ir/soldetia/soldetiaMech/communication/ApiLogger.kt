/*
 * Records each HTTP call as one text block and hands it to the trace logger under LogType.Api,
 * acting as an OkHttp interceptor. Calls pass straight through when the logger is not collecting
 * or the URL matches an excluded entry. Otherwise the request line and readable body are appended,
 * the chain proceeds under a timer, and the status line and readable response body follow. The
 * finally block writes the block even when proceeding throws. bodyHasUnknownEncoding and
 * isProbablyUtf8 decide whether a body is printed or only summarized.
 */
package ir.soldetia.soldetiaMech.communication

import android.os.Build

import androidx.annotation.RequiresApi

import ir.soldetia.soldetiaMech.util.log.LogType
import ir.soldetia.soldetiaMech.util.log.TraceLogManagerInterface

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody

import okio.Buffer

class ApiLogger @JvmOverloads constructor(
    private val logger: TraceLogManagerInterface,
    private val excludedUrls: ArrayList<String>
) : Interceptor {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // An excluded or non-collecting call produces no log entry at all, not even an empty one.
        if (!logger.isCollecting() || excludedUrls.any { request.url.toString().contains(it) }) {
            return chain.proceed(request)
        }

        // Shared by both try blocks so the finally step logs whatever was gathered before any
        // failure.
        val output = StringBuilder()

        try {
            val requestBody = request.body
            output.append("--> Api ${request.url} was called\n")

            if (requestBody == null) {
                output.append("--> END ${request.method}\n")
            } else if (bodyHasUnknownEncoding(request.headers)) {
                output.append("--> END ${request.method} (encoded body omitted)\n")
            } else if (requestBody.isDuplex()) {
                output.append("--> END ${request.method} (duplex request body omitted)\n")
            } else if (requestBody.isOneShot()) {
                output.append("--> END ${request.method} (one-shot body omitted)\n")
            } else {
                // The body is written into a separate Buffer; proceed writes it again for the
                // actual send.
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                var charset: Charset = StandardCharsets.UTF_8
                val contentType = requestBody.contentType()

                if (contentType != null) {
                    // Falls back to UTF-8 when the content type carries no charset parameter.
                    charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                }

                if (isProbablyUtf8(buffer)) {
                    output.append("${buffer.readString(charset)}\n")
                    // contentLength() can be -1 for an unknown length, and that value is printed
                    // as is.
                    output.append("--> END ${request.method} (${requestBody.contentLength()}-byte body)\n")
                } else {
                    output.append("--> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)\n")
                }
            }

            val startNs = System.nanoTime()
            val response: Response

            try {
                response = chain.proceed(request)
            } catch (e: Exception) {
                // The failure is recorded and then rethrown, so the caller still sees the
                // exception while finally still logs the request part.
                output.append("<-- HTTP FAILED: $e\n")
                throw e
            }

            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            val responseBody = response.body!!
            val contentLength = responseBody.contentLength()
            // A length of 512 gives "512-byte", and -1 gives "unknown-length".
            val bodySize =
                if (contentLength != -1L) "$contentLength-byte" else "unknown-length"

            output.append(
                "<-- ${response.code}${if (response.message.isEmpty()) "" else " " + response.message} ${response.request.url} ($tookMs" + "ms, $bodySize body)\n"
            )

            if (!response.promisesBody()) {
                output.append("<-- END HTTP\n")
            } else if (bodyHasUnknownEncoding(response.headers)) {
                output.append("<-- END HTTP (encoded body omitted)\n")
            } else {
                val source = responseBody.source()
                // Asking for Long.MAX_VALUE bytes buffers the whole body without consuming it, so
                // the caller can still read the response.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                var charset: Charset = StandardCharsets.UTF_8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                }

                if (!isProbablyUtf8(buffer)) {
                    output.append("<-- END HTTP (binary ${buffer.size}-byte body omitted)\n")
                } else {
                    if (contentLength != 0L) {
                        // Reading from a clone leaves the source buffer intact for the caller.
                        output.append("${buffer.clone().readString(charset)}\n")
                    }
                }
            }


            return response
        } finally {
            logger.append(LogType.Api, output.toString())
        }
    }

    /**
     * Returns false when the header is absent or is "identity" or "gzip" in any letter case; "br"
     * or "deflate" give true.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return (contentEncoding != null && !contentEncoding.equals(
            "identity",
            ignoreCase = true
        ) && !contentEncoding.equals("gzip", ignoreCase = true))
    }

    /**
     * Samples at most 64 bytes and 16 code points, so "{\"a\":1}\n" passes while a leading 0x00
     * byte fails. A multi-byte sequence cut short at the sample end raises EOFException, which is
     * reported as false.
     */
    private fun isProbablyUtf8(source: Buffer): Boolean {
        try {
            val buffer = Buffer()
            val byteCount = if (source.size < 64) source.size else 64
            // Copying leaves the source unread, so the body can still be logged afterward.
            source.copyTo(buffer, 0, byteCount)

            for (i in 0..15) {
                if (buffer.exhausted()) {
                    break
                }

                val codePoint = buffer.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }

            return true
        } catch (e: EOFException) {
            return false
        }
    }
}
