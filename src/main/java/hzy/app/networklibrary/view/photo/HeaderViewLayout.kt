package hzy.app.networklibrary.view.photo

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The avatar: a picked local photo, the stored one at its http address, or a drawable.
 */
class HeaderViewLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val imageView = ImageView(context)

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    //a value that is neither a local image nor a stored one keeps what is shown
    fun setHeadIcon(headIcon: String) {
        if (!imageView.showLocalImage(headIcon)) {
            imageView.showStoredImage(headIcon)
        }
    }

    fun setHeadIcon(resId: Int) {
        imageView.setImageResource(resId)
    }
}
