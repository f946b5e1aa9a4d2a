package hzy.app.networklibrary.view.photo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * Two photo slots side by side (an ID card's two sides, a licence's two pages). Tapping a slot
 * opens the picker for the fragment; the fragment hands the picked path back through setData.
 */
class PhotoUploadLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val just = PhotoSlot()
    private val back = PhotoSlot()
    private var requestCodeJust = 1

    val renxiangmianTipText: TextView
        get() = just.tipText
    val guohuimianTipText: TextView
        get() = back.tipText

    //the values sent with the form: the uploaded photos' addresses, or the server's values
    val headIconJust: String
        get() = just.key
    val headIconBack: String
        get() = back.key

    var isDisallowEdit = false

    fun initData(mContext: BaseActivity, placeholderJust: Int, placeholderBack: Int, fragment: BaseFragment, requestCodeJust: Int = 1, requestCodeBack: Int = 2) {
        this.requestCodeJust = requestCodeJust
        just.init(mContext, fragment, placeholderJust, requestCodeJust)
        back.init(mContext, fragment, placeholderBack, requestCodeBack)
    }

    fun setData(just: String, back: String) {
        this.just.setValue(just)
        this.back.setValue(back)
    }

    /**
     * Uploads the slots picked since the last upload, then posts the event under requestCodeJust.
     */
    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment) {
        val slots = listOf(just, back).filter { it.path.isNotEmpty() && it.key.isEmpty() }
        uploadPhotos(mContext, slots.map { it.path }, { keys ->
            slots.forEachIndexed { index, slot -> slot.key = keys[index] }
            postPhotoSelectEvent(fragment, requestCodeJust)
        })
    }

    private inner class PhotoSlot {
        val imageView = ImageView(context)
        val tipText: TextView = TextViewApp(context)
        private val slotLayout = LinearLayout(context)
        private var placeholder = 0
        //the local file shown, and the key it was uploaded under ("" until then)
        var path = ""
        var key = ""

        init {
            slotLayout.orientation = VERTICAL
            slotLayout.gravity = Gravity.CENTER_HORIZONTAL
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            slotLayout.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dp2px(100f)))
            tipText.gravity = Gravity.CENTER
            slotLayout.addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            val padding = AppUtil.dp2px(8f)
            slotLayout.setPadding(padding, padding, padding, padding)
            addView(slotLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }

        fun init(mContext: BaseActivity, fragment: BaseFragment, placeholder: Int, requestCode: Int) {
            this.placeholder = placeholder
            imageView.setImageResource(placeholder)
            slotLayout.setOnClickListener {
                if (!isDisallowEdit && !AppUtil.isFastClick()) {
                    openPhotoPicker(mContext, fragment, requestCode)
                }
            }
        }

        fun setValue(value: String) {
            // The path shown already keeps its upload.
            if (value.isNotEmpty() && value == path) {
                return
            }
            if (isLocalPath(value)) {
                path = value
                key = ""
            } else {
                path = ""
                key = value
            }
            if (!imageView.showLocalImage(path)) {
                imageView.setImageResource(placeholder)
                imageView.showStoredImage(key)
            }
        }
    }
}
