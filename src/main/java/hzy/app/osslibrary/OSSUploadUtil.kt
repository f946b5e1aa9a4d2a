/*
 * Sends one local file to the OSS endpoint as a streamed HTTP PUT and reports back through an
 * OSSUploadProgressCallback. uploadOss builds a new object path under the given dir and points the
 * request at the server's host. It then enqueues the request on a shared OkHttp client. The body
 * reports progress while it streams, and the response status chooses between onSuccess and onFail.
 * Every callback is posted through a main-looper Handler, so callers may touch views directly.
 */
package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper

import hzy.app.networklibrary.base.HttpClient

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Okio

/**
 * Uploads a local file by HTTP PUT to the OSS endpoint under a new unique name; success gives the
 * stored file's address (its name for the server) and its object path.
 */
object OSSUploadUtil {
    /**
     * Shared by all uploads; OkHttp writes bodies and delivers responses on its own threads, so
     * every callback is posted through this handler onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()

    fun uploadOss(mContext: Context, localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(localPath)
        // Example: dir "img" and "/sdcard/a.jpg" give "img/", then 32 hex digits (the UUID with
        // its dashes removed), then ".jpg"; a file without an extension gets no dot.
        val objectPath = dir + "/" + UUID.randomUUID().toString().replace("-", "") +
                (if (file.extension.isEmpty()) "" else "." + file.extension)
        // The endpoint follows the server setting: same scheme, host and port as HttpClient.getHttpUrl().
        val url = HttpUrl.get(HttpClient.getHttpUrl()).newBuilder().encodedPath("/oss/$objectPath").query(null).build()
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

            override fun contentLength(): Long = file.length()

            override fun writeTo(sink: BufferedSink) {
                val total = contentLength()
                var sent = 0L
                Okio.source(file).use { source ->
                    while (true) {
                        val read = source.read(sink.buffer(), 8192)
                        if (read == -1L) break
                        sink.flush()
                        sent += read
                        // Whole percent, rounded down: 8192 of 20000 bytes gives 40; an empty file
                        // reports 100.
                        val current = if (total > 0) (sent * 100 / total).toInt() else 100
                        val currentSize = readableSize(sent)
                        handler.post { callback.onUploading(current, currentSize, readableSize(total)) }
                    }
                }
            }
        }
        client.newCall(Request.Builder().url(url).put(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response; only the HTTP status is read, and the body is ignored.
                val isSuccessful = response.use { it.isSuccessful }
                handler.post {
                    if (isSuccessful) callback.onSuccess(url.toString(), objectPath) else callback.onFail()
                }
            }
        })
    }

    private fun readableSize(size: Long): String {
        return when {
            // 1536 gives "1.5KB" and 3 MiB gives "3.0MB"; Locale.US keeps the decimal mark a dot.
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", size / 1024.0)
            else -> String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0)
        }
    }
}
