package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Reads the server's answers with Gson. A failed answer keeps only its code and message, since
 * its data need not have the shape of the expected bean.
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(gson: Gson): CustomGsonConverterFactory = CustomGsonConverterFactory(gson)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val json = gson.fromJson(it.charStream(), JsonObject::class.java)
                if (json.get("code")?.asInt != BaseResponse.CODE_SUCCESS) {
                    json.remove("data")
                }
                adapter.fromJsonTree(json)
            }
        }
    }
}
