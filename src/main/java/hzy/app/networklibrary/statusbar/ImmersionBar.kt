/*
 * Gathers options through chained setters on a new instance from with, then applies them together
 * in init. init colours the status bar only on Lollipop and later, and only when a colour resource
 * was given. It then sets fitsSystemWindows on the first child of the content frame. With keyboard
 * watching on, it resizes the window and passes keyboard changes to the listener through a
 * KeyBoardUtil. Setters called after init change nothing until init runs again, and destroy
 * detaches the keyboard watcher.
 */
package hzy.app.networklibrary.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil

/**
 * Status bar colour and font, content fitting below it, and keyboard watching for one screen.
 */
class ImmersionBar private constructor(private val activity: Activity) {
    private var isDarkFont = false
    private var darkAlpha = 0f
    private var isKeyboardEnable = false
    private var keyboardListener: OnKeyboardListener? = null
    private var isFitsSystemWindows = false
    private var statusBarColorRes = 0
    /**
     * Set only when keyboard watching is on and a listener was given; destroy detaches it.
     */
    private var keyBoardUtil: KeyBoardUtil? = null

    companion object {
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }

    /**
     * Dark status bar text; where the system can't draw it, the bar colour is darkened by [alpha].
     */
    fun statusBarDarkFont(isDarkFont: Boolean, alpha: Float): ImmersionBar {
        this.isDarkFont = isDarkFont
        darkAlpha = alpha
        return this
    }

    fun keyboardEnable(enable: Boolean): ImmersionBar {
        isKeyboardEnable = enable
        return this
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener): ImmersionBar {
        keyboardListener = listener
        return this
    }

    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        isFitsSystemWindows = fits
        return this
    }

    fun statusBarColor(colorRes: Int): ImmersionBar {
        statusBarColorRes = colorRes
        return this
    }

    fun init() {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColorRes != 0) {
            var color = ContextCompat.getColor(activity, statusBarColorRes)
            if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else if (isDarkFont) {
                // Here the system can't draw dark icons, so the bar colour is darkened instead: a
                // darkAlpha of 0.2 moves each channel a fifth of the way to black.
                color = ColorUtils.blendARGB(color, Color.BLACK, darkAlpha)
            }
            // Without this flag the window doesn't draw the bar background, and the colour set
            // below isn't shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // A content frame with no child is left as it is.
        content.getChildAt(0)?.fitsSystemWindows = isFitsSystemWindows
        if (isKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            keyboardListener?.let { listener ->
                keyBoardUtil = KeyBoardUtil().apply { listen(content) { isShow, height -> listener.onKeyboardChange(isShow, height) } }
            }
        }
    }

    fun destroy() {
        keyBoardUtil?.removeListener()
    }
}
