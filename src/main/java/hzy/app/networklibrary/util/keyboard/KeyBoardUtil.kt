/*
 * Puts one global layout listener on a view's tree and reports the keyboard showing and hiding,
 * either to a BaseActivity's showKeyBoard or to any function. Listening again, or calling
 * removeListener, detaches the previous listener first.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import hzy.app.networklibrary.base.BaseActivity

/**
 * Watches the visible height of a view's window: a drop of more than a quarter of the screen is
 * the soft keyboard showing.
 */
class KeyBoardUtil {
    private var view: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun addOnSoftKeyBoardVisibleListener(activity: Activity, view: View) {
        listen(view) { isShow, height -> (activity as? BaseActivity)?.showKeyBoard(isShow, height) }
    }

    internal fun listen(view: View, onChange: (Boolean, Int) -> Unit) {
        removeListener()
        var lastShow = false
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // For example, a 2000 px root whose visible frame ends at 1200 gives a height of 800,
            // which is above 2000 / 4 = 500, so the keyboard counts as shown.
            val keyboardHeight = screenHeight - rect.bottom
            val isShow = keyboardHeight > screenHeight / 4
            // Only changes are reported, so repeated layout passes call nothing. lastShow starts
            // false, so a keyboard already open is reported on the first pass.
            if (isShow != lastShow) {
                lastShow = isShow
                onChange(isShow, if (isShow) keyboardHeight else 0)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        this.view = view
        layoutListener = listener
    }

    fun removeListener() {
        layoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        view = null
    }
}
