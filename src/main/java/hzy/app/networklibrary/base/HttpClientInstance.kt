/*
 * Builds the same API stack as HttpClient and reuses its URL, header and timeout settings. In
 * addition, it forwards every decoded log line to a listener given to create(). The logger closure
 * reads the listener field at log time, so the instance must outlive the requests whose logs it
 * reports.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

import rx.schedulers.Schedulers

class HttpClientInstance {

    /**
     * Read when each line is logged, so calling create() again on the same instance also redirects
     * logs from APIs built earlier.
     */
    private var httpMessage: IHttpMessage? = null

    private fun get(): API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()

        val builder = Retrofit.Builder().baseUrl(HttpClient.getHttpUrl())
                .client(OkHttpClient.Builder()
                        .addInterceptor(object : Interceptor {
                            override fun intercept(chain: Interceptor.Chain): Response {
                                // 请求头统一带上token
                                val request = chain.request().newBuilder()
                                        .addHeader(HttpClient.tokenKey, HttpClient.tokenValue)
                                        .build()
                                return chain.proceed(request)
                            }
                        })
                        .addInterceptor(BaseHttpLoggingInterceptor(object : BaseHttpLoggingInterceptor.Logger {
                            // Runs on the thread that executes the call, which is the io scheduler
                            // here, so a listener that updates views must switch threads itself.
                            override fun log(message: String) {
                                val decode = AppUtil.decode(message)
                                LogUtil.show(decode,"请求日志")
                                if (httpMessage != null) httpMessage!!.httpMessage(decode)
                            }
                        })
            .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
             .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
              .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
            .build())
        .addConverterFactory(CustomGsonConverterFactory.create(gson))
        .addCallAdapterFactory(
            RxJavaCallAdapterFactory.createWithScheduler(
                Schedulers.io()))

        return builder.build().create(API::class.java)

    }

    /**
     * The field is set before get() so that the logger closure finds the listener from the first
     * request.
     */
    fun create(httpMessage: IHttpMessage): API {
        this.httpMessage = httpMessage
        return get()
    }

    /**
     * Gets each request and response log line after it has been decoded.
     */
    interface IHttpMessage {
        fun httpMessage(message: String?)
    }

    /**
     * 提取litepal日志
     * @param message
     */
    private fun getDataJson(message: String?) {
        if (message != null && message.isNotEmpty()) {
            if (message.contains("{") && message.endsWith("}") && message.contains("\"code\":200")) {
                val jsonStr = message.substring(message.indexOf("{"))
                LogUtil.show("json数据jsonStr:" + jsonStr + "\n完整日志message:" + message, "litepal")
            }
        }
    }
}
