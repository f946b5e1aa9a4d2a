package hzy.app.networklibrary.view

import android.content.Context
import android.view.Gravity

/**
 * The footer under the last page of a list.
 */
class FootNoDataLayout(context: Context) : TextViewApp(context) {
    init {
        text = "没有更多了"
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }
}
