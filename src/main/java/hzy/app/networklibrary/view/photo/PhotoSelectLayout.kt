/*
 * Shows each picked photo as a centre-cropped 80 dp square and keeps its own list of the photo
 * entries. On upload it sends only the entries whose path is still local. It writes each returned
 * key into its entry in the order sent, then posts the event for the fragment.
 */
package hzy.app.networklibrary.view.photo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * A row of picked photos; uploading replaces each local path with its stored address.
 */
class PhotoSelectLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val list = ArrayList<PhotoListBean>()

    val currentRealImgListSize: Int
        get() = list.size

    fun setData(mContext: BaseActivity, list: ArrayList<PhotoListBean>, onPhotoClickListener: View.OnClickListener?) {
        this.list.clear()
        // The list is copied, but the entries are the caller's own objects, so the caller's list
        // also sees the keys written after an upload.
        this.list.addAll(list)
        removeAllViews()
        val size = AppUtil.dp2px(80f)
        list.forEach {
            val imageView = ImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.showLocalImage(it.photoPath)
            imageView.setOnClickListener(onPhotoClickListener)
            addView(imageView, LayoutParams(size, size))
        }
    }

    /**
     * Uploads the photos not uploaded yet, then posts the event under request code 188.
     */
    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment) {
        val photos = list.filter { isLocalPath(it.photoPath) }
        uploadPhotos(mContext, photos.map { it.photoPath }, { keys ->
            photos.forEachIndexed { index, photo -> photo.photoPath = keys[index] }
            postPhotoSelectEvent(fragment, 188)
        })
    }
}
