/*
 * OkHttp interceptor that rewrites responses whose status code disagrees with the error encoded in
 * the JSON body. It proceeds with the request first. For JSON or untyped responses it hands the
 * parsed body to LegacyApiErrorExtractor, which returns a code and a message. When that code
 * differs from the HTTP status, the response is rebuilt with the new code and message. The body is
 * only peeked, so downstream readers still receive it in full.
 */
package com.dortedex.avhs.communication.interceptors

import com.dortedex.avhs.communication.legacy.LegacyApiErrorExtractor
import com.dortedex.lib.log.AxisLog
import okhttp3.Interceptor
import okhttp3.Response
import okio.BufferedSource
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class LegacyErrorTranslationInterceptor: Interceptor {

    @Throws(IOException::class, JSONException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request());

        val contentType = originalResponse.header("Content-Type")

        // A missing Content-Type is treated as JSON, and the match ignores case, so
        // "Application/JSON; charset=utf-8" is intercepted.
        return if (null == contentType || contentType.contains("application/json", true)) {
            AxisLog.v("Intercepting request with Content-Type header: $contentType");

            val errorCodeMessageHolder = parseError(originalResponse)

            val replacementCode = errorCodeMessageHolder.first;
            val errorMessage = errorCodeMessageHolder.second
            // When the codes match, the response is returned untouched and the extracted message
            // is discarded.
            if (replacementCode != originalResponse.code) {
                AxisLog.w("Replacing code: ${originalResponse.code} with ${replacementCode}");

                originalResponse.newBuilder().code(replacementCode).message(errorMessage).build();
            } else {
                originalResponse;
            }
        } else {
            AxisLog.v("Not application/json, don't intercept");
            originalResponse;
        }
    }

    @Throws(IOException::class, JSONException::class)
    private fun parseError(response: Response): Pair<Int, String> {
        response.body?.let {
            val source: BufferedSource = it.source()
            // Requesting Long.MAX_VALUE bytes buffers the whole body, and snapshot copies that
            // buffer without consuming it, so the response body can still be read later.
            source.request(Long.MAX_VALUE)
            val jsonString: String = source.buffer.snapshot().utf8()

            // an empty body is treated as an empty JSON object
            val bodyJson = JSONObject( if (jsonString.isNotEmpty()) jsonString else "{}" )
            return LegacyApiErrorExtractor.extractError( bodyJson )
        } ?: run {
            return LegacyApiErrorExtractor.extractError( JSONObject("{}") );
        }
    }
}
