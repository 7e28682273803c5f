/*
 * Logs every call at debug level. For the request it logs the method, the redacted URL and, for
 * POST, the redacted body. For the response it logs the status code, the elapsed milliseconds, the
 * URL and either the redacted JSON body or a placeholder. Redaction goes through
 * SensitiveInformationHelper. The response is returned unchanged, and its body is read through a
 * buffer snapshot so callers can still consume it.
 */
package com.dortedex.avhs.communication.interceptors

import com.dortedex.avhs.privacy.SensitiveInformationHelper
import com.dortedex.lib.log.AxisLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit

class LoggingInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = SensitiveInformationHelper.redactToString(request.url.toUrl())
        val requestBody = extractRequestBody(request)
        val msgRequest = String.format("--> %s %s, with body: %s", request.method, requestUrl, requestBody)
        AxisLog.d(msgRequest)

        // The timing wraps only chain.proceed, so it covers later interceptors plus the network
        // round trip.
        val startTime = System.nanoTime()
        val response = chain.proceed(request)
        val endTime = System.nanoTime()
        val deltaTime = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)

        val responseBody = extractResponseBody(response)
        val msgResponse = String.format("<-- %d (%d ms), %s, with body: %s", response.code, deltaTime, requestUrl, responseBody)
        AxisLog.d(msgResponse)
        return response
    }

    @Throws(IOException::class)
    private fun extractRequestBody(request: Request): String {
        var bodyString = "(no body)"
        val method = request.method
        // Only POST bodies are logged, so a PUT or PATCH shows "(no body)". The body is written
        // into a separate Buffer, which serializes it once more just for logging.
        if (method == "POST") {
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            bodyString = SensitiveInformationHelper.redactJSONString( buffer.readString( utf8 ));
        }

        return bodyString
    }

    @Throws(IOException::class)
    private fun extractResponseBody(response: Response): String {
        return if (isContentJson( response )) {
            val source: BufferedSource? = response.body?.source()
            // Same peek technique as the error translation: the whole body is buffered and a
            // snapshot is decoded, leaving the source unconsumed.
            source?.request(Long.MAX_VALUE)
            SensitiveInformationHelper.redactJSONString( source?.buffer?.snapshot()?.utf8())
        } else {
            "(binary body omitted)"
        }
    }

    private fun isContentJson(response: Response): Boolean {
        val contentType = response.header("Content-Type") ?: "".lowercase(Locale.US)
        // Matches both "application/json" and "application/vnd.api+json" anywhere in the header,
        // so parameters such as a charset suffix do not prevent a match.
        return contentType.contains( Regex("application/(vnd.api\\+)?json") )
    }

    /**
     * Charset used to decode the request body buffer.
     */
    private val utf8 = Charset.forName("UTF-8")
}
