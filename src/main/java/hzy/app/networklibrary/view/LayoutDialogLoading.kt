/*
 * Builds one dark, padded popup holding a spinner and a tip, and reuses it for every show. Calls
 * made while it is open only update the tip and the touch settings, which suits progress updates.
 * hideDialogLoading dismisses the popup.
 */
package hzy.app.networklibrary.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar

/**
 * The loading dialog over a screen while a request runs, with an optional progress and tip.
 */
class LayoutDialogLoading(activity: Activity) {
    private val progressBar = ProgressBar(activity)
    private val tipText = TextViewApp(activity)
    private val popupWindow: PopupWindow

    init {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val padding = (20 * activity.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundColor(0xCC000000.toInt())
        layout.addView(progressBar)
        layout.addView(tipText)
        tipText.setTextColor(Color.WHITE)
        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showDialogLoading(activity: Activity, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int, tipText: String) {
        popupWindow.isOutsideTouchable = isOutsideTouchable
        // With outside touches allowed the popup doesn't take focus; otherwise it takes focus. A
        // popup already showing applies both settings only when it is next shown.
        popupWindow.isFocusable = !isOutsideTouchable
        // With progress on, the number follows the tip directly: 上传中 and 40 give 上传中40%.
        this.tipText.text = if (isShowProgress) "$tipText$progress%" else tipText
        // While the popup is open only the text changes; a finishing activity gets no popup.
        if (!popupWindow.isShowing && !activity.isFinishing) {
            popupWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    fun hideDialogLoading() {
        popupWindow.dismiss()
    }

    fun popWindow(): PopupWindow? = popupWindow
}
