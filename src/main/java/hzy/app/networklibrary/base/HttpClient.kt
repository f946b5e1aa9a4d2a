/*
 * Builds the Retrofit API proxy for the running app. Each create() call builds a new Gson,
 * OkHttpClient and Retrofit, and fixes the base URL at that moment. The header name and value are
 * read again on every request inside the interceptor. The app's package name chooses between the
 * consumer and driver header key and request path.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getServerUrl
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

import rx.schedulers.Schedulers

/** *
 * 获取Api对象
 */
object HttpClient {
    //用户端
    const val PACKAGE_NAME = "chengbaoapp.hzy.app"
    //司机
    const val PACKAGE_NAME_DJ = "zalneno.hzy.app"
    
    /**
     * Chosen by the app's package name: the driver package gives REQUEST_PATH_DJ, and any other
     * package, including an unknown one, falls back to REQUEST_PATH.
     */
    val requestPath: String
        get() {
            var path = REQUEST_PATH
            when (App.instance().packageName) {
                PACKAGE_NAME -> path = REQUEST_PATH
                PACKAGE_NAME_DJ -> path = REQUEST_PATH_DJ
            }
            return path
        }
    
    /**
     * Same package-based choice as requestPath, but for the request-header name that carries the
     * credential.
     */
    val tokenKey: String
        get() {
            var key = TOKEY_KEY
            when (App.instance().packageName) {
                PACKAGE_NAME -> key = TOKEY_KEY
                PACKAGE_NAME_DJ -> key = TOKEY_KEY_DJ
            }
            return key
        }
    
    /**
     * Read on every request by the interceptor, so a login or logout takes effect without
     * rebuilding the client.
     */
    val tokenValue: String
        get() {
            return if (getHttpUrl().contains("192.168")) {
                // When the base URL contains the local-network prefix, the header carries the user
                // id instead of the token, and a user id of 0 sends an empty value.
                if (getUserId(App.instance()) == 0) "" else getUserId(App.instance()).toString()
            } else {
                getToken(App.instance())
            }
        }
    
    //用户端
    const val TOKEY_KEY = "token_cbdriver"
    const val REQUEST_PATH = "consumer"
    //司机
    const val TOKEY_KEY_DJ = "token_cbdriver_driver"
    const val REQUEST_PATH_DJ = "driver"

    //连接超时时长(秒)
    const val CONNECT_TIME_OUT = 15L
    //读取超时时长(秒)
    const val READ_TIME_OUT = 15L
    //多语言
    const val LANGUAGE_KEY = "Accept-Language"

    private const val baseURL = "https://203.0.113.36:9100/cbdriver/"
    private const val baseURLLocal = "http://192.168.0.115:9100/cbdriver/"//内网服务器

    /**
     * Order of priority: a server URL saved in settings wins if it is non-empty; otherwise debug
     * builds use the local URL when the local flag is set; otherwise the public URL is used.
     */
    fun getHttpUrl():String {
        // 设置里指定的服务器优先
        val serverUrl = getServerUrl(App.instance())
        if (serverUrl.isNotEmpty()) return serverUrl
        return if (LogUtil.DEBUG) {
            // 本地测试地址
            if (getHttpUrlLocal(App.instance())) baseURLLocal
            else baseURL
            //外网服务器
        } else baseURL
    }

    /**
     * Nothing is cached, so an API object keeps the base URL that was chosen when it was built,
     * even if settings change later.
     */
    private fun get(): API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()
        val builder = Retrofit.Builder().baseUrl(getHttpUrl())
                .client(OkHttpClient.Builder()
                        .addInterceptor(object : Interceptor {
                            // This interceptor is added before the logging one, so the logged
                            // request already shows the credential header.
                            override fun intercept(chain: Interceptor.Chain): Response {
                                // 请求头统一带上token
                                val request = chain.request().newBuilder()
                                        .addHeader(tokenKey, tokenValue)
                                        .build()
                                return chain.proceed(request)
                            }
                        })
                        .addInterceptor(BaseHttpLoggingInterceptor(BaseHttpLoggingInterceptor.Logger { message ->
                            LogUtil.show(AppUtil.decode(message), "请求日志")
                        })
                                .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(CustomGsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))

        return builder.build().create(API::class.java)

    }

    //这里采用的是Java的动态代理模式
    fun create(): API {
        // A thin wrapper around get(), so every call returns a freshly built API proxy.
        return get()
    }
}
