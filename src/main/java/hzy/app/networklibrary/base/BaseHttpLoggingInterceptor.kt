/*
 * Sits in the OkHttp chain. At NONE the request passes straight through; at BODY it logs before
 * proceeding and again once the answer returns.
 */
package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and its answer: the lines, and at BODY level the form and the answer's text.
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {
    private var level = Level.NONE

    enum class Level { NONE, BODY }

    fun interface Logger {
        fun log(message: String)
    }

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        logger.log("--> ${request.method()} ${request.url()}")
        val requestBody = request.body()
        if (level == Level.BODY && requestBody != null) {
            val buffer = Buffer()
            // Copies the body into a fresh Buffer and reads it as UTF-8, whatever its content
            // type.
            requestBody.writeTo(buffer)
            logger.log(buffer.readUtf8())
        }
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        // Measured around proceed, so the time covers the later interceptors and the network.
        val tookMs = (System.nanoTime() - startNs) / 1_000_000
        logger.log("<-- ${response.code()} ${response.request().url()} (${tookMs}ms)")
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies without consuming, so the caller still reads the whole answer;
            // Long.MAX_VALUE removes the size cap, which holds the whole body in memory.
            logger.log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}
