/*
 * Posts callbacks to one main-thread handler shared by the whole app. A callback is skipped if its
 * context is an activity that is finishing when the delay ends. destroy removes every pending
 * callback, whichever screen posted it.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Delayed work on the main thread; destroy drops what is still waiting.
 */
object ExecutorObj {
    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(mContext: Context, delay: Long, callBack: DelayCallBack) {
        handler.postDelayed({
            if (!(mContext is Activity && mContext.isFinishing)) {
                callBack.callBack()
            }
        }, delay)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    interface DelayCallBack {
        fun callBack()
    }
}
