package hzy.app.networklibrary.base

import rx.Subscriber
import java.io.IOException

/**
 * One request's answer for a screen: [next] on success, [error] with the message otherwise; an
 * expired sign-in also goes to the screen's tokenInvalid.
 */
abstract class HttpObserver<T>(val mContext: BaseActivity) : Subscriber<BaseResponse<T>>() {

    abstract fun next(t: BaseResponse<T>)

    abstract fun error(errorInfo: String?)

    override fun onNext(t: BaseResponse<T>) {
        when (t.code) {
            BaseResponse.CODE_SUCCESS -> next(t)
            BaseResponse.CODE_TOKEN_INVALID -> {
                mContext.tokenInvalid()
                error(t.msg)
            }
            else -> error(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        error(if (e is IOException) "网络连接失败，请稍后重试" else e.message)
    }

    override fun onCompleted() {
    }
}
