package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Calls the listener on the main thread after [delay] ms and then every [period] ms, until
 * cancelled or the activity is gone.
 */
class TimerUtil(private val listener: TimerListener) {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun startTimer(activity: Activity, delay: Long = 0, period: Long = 1000) {
        cancelTime()
        val runnable = object : Runnable {
            override fun run() {
                if (activity.isFinishing) {
                    return
                }
                listener.periodTime()
                if (task === this) {
                    handler.postDelayed(this, period)
                }
            }
        }
        task = runnable
        handler.postDelayed(runnable, delay)
    }

    fun cancelTime() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }

    interface TimerListener {
        fun periodTime()
    }
}
