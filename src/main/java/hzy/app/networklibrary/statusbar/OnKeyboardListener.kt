/*
 * The keyboard callback: whether the keyboard is now shown, and its height in pixels, or 0 when
 * hidden.
 */
package hzy.app.networklibrary.statusbar

fun interface OnKeyboardListener {
    fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int)
}
