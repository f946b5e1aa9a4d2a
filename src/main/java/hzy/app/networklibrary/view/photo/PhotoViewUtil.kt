package hzy.app.networklibrary.view.photo

import android.Manifest
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

//a picked photo is an absolute local path; anything else is a value from the server
internal fun isLocalPath(path: String): Boolean = path.startsWith("/")

/**
 * Shows the image of a local file (scaled down to about 400 px wide); false when there is none.
 */
internal fun ImageView.showLocalImage(path: String): Boolean {
    if (!isLocalPath(path)) {
        return false
    }
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    options.inJustDecodeBounds = false
    options.inSampleSize = Math.max(1, options.outWidth / 400)
    val bitmap = BitmapFactory.decodeFile(path, options) ?: return false
    setImageBitmap(bitmap)
    return true
}

/**
 * Shows the image stored at an http address: fetched off the main thread and set on it. What is
 * shown stays when the fetch fails.
 */
internal fun ImageView.showStoredImage(url: String) {
    if (!url.startsWith("http")) {
        return
    }
    Thread {
        val bitmap = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            null
        }
        if (bitmap != null) {
            post { setImageBitmap(bitmap) }
        }
    }.start()
}

/**
 * Opens the gallery for one photo as the form's own picker does; the result goes to the fragment's
 * onActivityResult under [requestCode].
 */
internal fun openPhotoPicker(mContext: BaseActivity, fragment: BaseFragment, requestCode: Int) {
    StringUtil.requestPermissions(mContext, object : BasePermission {
        override fun grantPermission(name: String) {
            PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .selectionMode(1)
                .previewImage(true)
                .imageSpanCount(3)
                .isCamera(true)
                .isGif(false)
                .enableCrop(false)
                .compress(false)
                .forResult(requestCode)
        }

        override fun deniedAskPermission(name: String) {
            PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
        }

        override fun deniedNoAskPermission(name: String) {
            PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
        }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * Uploads [paths] one after another into Constant.DIR_IMG and hands their stored addresses to [onDone].
 * A failed upload ends the chain: the loading dialog closes and the failure shows.
 */
internal fun uploadPhotos(mContext: BaseActivity, paths: List<String>, onDone: (List<String>) -> Unit, keys: ArrayList<String> = ArrayList()) {
    if (keys.size == paths.size) {
        onDone(keys)
        return
    }
    OSSUploadUtil.uploadOss(mContext, paths[keys.size], Constant.DIR_IMG, object : OSSUploadProgressCallback() {
        override fun onSuccess(fileName: String, filePath: String) {
            keys.add(fileName)
            uploadPhotos(mContext, paths, onDone, keys)
        }

        override fun onFail() {
            mContext.showDialogLoading(false)
            mContext.showToast("上传图片失败")
        }
    })
}

//tells the fragment that the stage under requestCode has finished
internal fun postPhotoSelectEvent(fragment: BaseFragment, requestCode: Int) {
    EventBusUtil.post(PhotoSelectEvent().apply {
        eventType = fragment.hashCode().toString()
        this.requestCode = requestCode
    })
}
