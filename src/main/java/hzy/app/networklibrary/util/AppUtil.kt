/*
 * Independent helpers for the screens, covering formatting, input checks and a few system
 * services. Only the fast-click check keeps state: one timestamp shared by every caller, so a tap
 * on one view counts against a tap on another.
 */
package hzy.app.networklibrary.util

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import hzy.app.networklibrary.base.BaseActivity
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder

object AppUtil {
    private const val FAST_CLICK_DELAY = 500L
    private var lastClickTime = 0L

    //防止连续点击: 500ms 内的第二次点击返回 true
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // A clock set back gives a negative gap, which falls outside 0 until 500 and counts as
        // slow. The time is stored even for a fast click, so tapping steadily every 400 ms keeps
        // returning true.
        val isFast = now - lastClickTime in 0 until FAST_CLICK_DELAY
        lastClickTime = now
        return isFast
    }

    fun getDisplayH(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun getRMBTip(): String = "¥"

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28.
     */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Two decimals, rounded half up; trailing zeros are dropped unless [isKeepDecimal] is set.
     */
    fun formatPrice(price: Double, isKeepDecimal: Boolean = false): String {
        // valueOf starts from the double's shortest decimal text, so 2.675 rounds to 2.68.
        // Stripping zeros turns 12.50 into 12.5 and 10.00 into 10.
        val value = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP)
        return if (isKeepDecimal) value.toPlainString() else value.stripTrailingZeros().toPlainString()
    }

    fun formatPriceWithRmb(price: Double): String = getRMBTip() + formatPrice(price)

    fun callPhoneToActivity(mContext: BaseActivity, phone: String?) {
        StringUtil.requestPermissions(mContext, CallPhonePermission(phone ?: "", mContext), Manifest.permission.CALL_PHONE)
    }

    fun copy(mContext: Context, text: String, tip: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(tip, text))
        mContext.showToast(tip)
    }

    /**
     * The text with every occurrence of [key] in the colour [colorRes] (only the first when
     * [isAll] is false).
     */
    fun putStrSearch(mContext: Context, key: String?, text: String, colorRes: Int, isAll: Boolean): CharSequence {
        val spannable = SpannableString(text)
        if (key.isNullOrEmpty()) {
            return spannable
        }
        var index = text.indexOf(key)
        while (index >= 0) {
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, colorRes)), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A new span is made for each match, because setting the same span object again would
            // move it. The search resumes after a match, so matches never overlap: key aa in aaaa
            // colours the runs at 0 and 2.
            index = if (isAll) text.indexOf(key, index + key.length) else -1
        }
        return spannable
    }

    fun setNumberEdittext(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    //车牌号: 省份简称 + 字母 + 5位(普通)或6位(新能源)字母数字
    fun isCarNo(carNo: String): Boolean {
        return Regex("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$")
            .matches(carNo)
    }

    //日志里的表单是URL编码的, 解码后可读
    fun decode(message: String): String {
        return try {
            URLDecoder.decode(message, "UTF-8")
        } catch (e: IllegalArgumentException) {
            message
        }
    }

    fun hideInput(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
