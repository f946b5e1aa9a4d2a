/*
 * Keeps the registered screens in one list shared by the app, in the order they were added.
 * Screens add and remove themselves, and isForeground compares the full class name of the last
 * one.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context

/**
 * The stack of open screens, the newest last.
 */
object AppManager {
    private val activityStack = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun clearCurrentActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    //该界面是否在最上层
    fun isForeground(mContext: Context, className: String): Boolean {
        // An empty stack answers false.
        return activityStack.isNotEmpty() && activityStack.last().javaClass.name == className
    }
}
