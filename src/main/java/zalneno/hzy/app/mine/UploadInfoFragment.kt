/*
 * Shows a form for personal and vehicle details plus an avatar, an ID-card pair and a
 * driver's-licence pair of photos, and submits them to the server. The gallery picker returns each
 * chosen image through onActivityResult, which routes by request code into the path fields and the
 * upload layouts. Confirming validates the form and then starts a chain: the avatar goes to OSS,
 * then each photo layout uploads in turn, driven by PhotoSelectEvent callbacks, and finally
 * requestUpdateInfo sends everything. In the user-info entry mode, the saved profile is loaded
 * first to fill the form.
 */
package zalneno.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import kotlinx.android.synthetic.main.mine_fragment_upload_info.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The lazy-init hooks (setUserVisibleHint, onCreateView) build the root layout only once the
 * fragment is visible, so initView and initData run late for fragments in a pager.
 */
class UploadInfoFragment : BaseFragment() {
    /**
     * Read from arguments in onCreate; Bundle.getInt gives 0 when the key is missing, so a
     * fragment built without newInstance acts as ENTRY_TYPE_BASE_INFO.
     */
    private var entryType = 0
    /**
     * 信息已审核通过，不允许再次修改
     */
    private var isDisallowEdit = false

    /**
     * ID-card portrait-side image, either a local path from the picker or the value loaded from
     * the server; an empty string means nothing has been chosen yet.
     */
    var headIconJust = ""
    /**
     * ID-card emblem-side image, with the same local-path-or-server-value meaning as headIconJust.
     */
    var headIconBack = ""
    /**
     * Driver's-licence front image, filled from the picker under requestTypeJustJsz or from
     * driveCertificateMain on load.
     */
    var headIconJustJsz = ""
    /**
     * Driver's-licence back image, filled from the picker under requestTypeBackJsz or from
     * driveCertificateVice on load.
     */
    var headIconBackJsz = ""
    /**
     * Avatar, which holds a local path until uploadPhoto replaces it with the OSS file name. It is
     * the first field that the confirm check tests.
     */
    var headIcon = ""

    /**
     * The three Jsz/head-icon codes (30, 31, 32) are kept apart from the codes 1, 2 and 188 used
     * by the other pickers, so each onActivityResult branch matches exactly one source. For
     * example, a result with code 31 only updates headIconBackJsz.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32

    /**
     * The base class uses root_layout as the area for its empty, loading and error states.
     */
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
        }
    }

    /**
     * Re-checks the root initialisation after the user taps refresh on the bottom error view.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        isInitRoot()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onCreateView has inflated the view, visibility changes are ignored, and
        // onCreateView handles the first layout build instead.
        if (!isInitView()) {
            return
        }
        // Builds the root only on the first visible transition, so switching tabs later does not
        // reinitialise the form.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Handles the case where the fragment is already visible when its view is created, because
        // setUserVisibleHint will not fire again in that case.
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info
    }

    override fun onResume() {
        super.onResume()
        isInitRoot()
    }

    override fun initView(mView: View) {
        // The business-licence block starts hidden, so the licence check in the confirm handler
        // and the layout_photo_select step in eventInfo only apply if something makes it visible.
        mView.yyzz_layout.visibility = View.GONE

        // The ID-card layout uses its default request codes, which onActivityResult handles as 1
        // and 2.
        mView.layout_photo_upload.initData(mContext, R.drawable.default_placeholder, R.drawable.default_placeholder, this)
        mView.layout_photo_upload.renxiangmianTipText.text = "上传身份证人像面"
        mView.layout_photo_upload.guohuimianTipText.text = "上传身份证国徽面"

        // The licence layout is given 30 and 31 so that its picker results do not collide with the
        // ID-card layout's codes.
        mView.layout_photo_upload_jsz.initData(mContext, R.drawable.default_placeholder, R.drawable.default_placeholder, this, requestTypeJustJsz, requestTypeBackJsz)
        mView.layout_photo_upload_jsz.renxiangmianTipText.text = "上传驾驶证正面"
        mView.layout_photo_upload_jsz.guohuimianTipText.text = "上传驾驶证反面"
        initClickPhoto()

        // Limits the phone field to numeric input of 11 characters.
        AppUtil.setNumberEdittext(mView.lianxidianhua_text, 11)
        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops rapid repeat taps so a double tap cannot start two upload chains.
                if (AppUtil.isFastClick()) {
                    return
                }
                when {
                    // Checks run in a fixed order and stop at the first failure, showing one
                    // toast. For example, with an avatar and name but an empty address, the
                    // address field's hint is shown and nothing else is checked. Text fields reuse
                    // their hint as the error message.
                    headIcon.isEmpty() -> {
                        mContext.showToast("请上传头像")
                    }
                    mView.xingming_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.xingming_text.hint.toString())
                    }
                    mView.jiatingzhuzhi_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.jiatingzhuzhi_text.hint.toString())
                    }
                    mView.lianxidianhua_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.lianxidianhua_text.hint.toString())
                    }
                    mView.chepaihao_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.chepaihao_text.hint.toString())
                    }
                    // The plate is checked for format only after the empty check, so an empty
                    // plate gets the hint toast and not this one.
                    !AppUtil.isCarNo(mView.chepaihao_text.text.toString()) -> {
                        mContext.showToast("请输入真实的车牌号")
                    }
                    mView.cheshenyanse_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.cheshenyanse_text.hint.toString())
                    }
                    mView.cheliangxinghao_text.text.isNullOrEmpty() -> {
                        mContext.showToast(mView.cheliangxinghao_text.hint.toString())
                    }
                    headIconJust.isEmpty() -> {
                        mContext.showToast("请上传身份证人像面")
                    }
                    headIconBack.isEmpty() -> {
                        mContext.showToast("请上传身份证国徽面")
                    }
                    headIconJustJsz.isEmpty() -> {
                        mContext.showToast("请上传驾驶证正面")
                    }
                    headIconBackJsz.isEmpty() -> {
                        mContext.showToast("请上传驾驶证反面")
                    }
                    // Counts only real images in layout_photo_select, and only while the licence
                    // block is visible.
                    mView.yyzz_layout.visibility == View.VISIBLE && mView.layout_photo_select.currentRealImgListSize <= 0 -> {
                        mContext.showToast("请上传营业执照")
                    }
                    else -> {
                        // All checks passed, so the upload chain starts with the avatar. Later
                        // steps continue in eventInfo.
                        uploadPhoto(headIcon)
                    }
                }
            }
        })
    }

    override fun initData() {
        // Only the user-info entry loads existing data. Base-info entry starts with an empty form.
        if (entryType == ENTRY_TYPE_USER_INFO) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the current user's profile. On success it clears the loading state and, if the
     * response data is not null, fills the form.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null)

                    // With null data the loading state is still cleared, but the form stays empty.
                    t.data?.run {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null)
                }
            }
        )
    }

    /**
     * Returns true and shows a toast when editing is locked, so callers can return early with one
     * check.
     */
    private fun disallowEdit(): Boolean {
        if (isDisallowEdit) {
            mContext.showToast("信息已审核通过，不可修改")
            return true
        }
        return false
    }

    /**
     * Copies the profile into the fields and views. Null strings become empty text with the cursor
     * placed at the end, and every input is enabled only when editing is allowed.
     */
    private fun initViewData(info: PersonInfoBean) {
        // Server values kept here are reused by uploadPhoto, which skips the OSS upload for values
        // that begin with "http".
        headIcon = info.headIcon ?: ""
        mView.header_view_layout.setHeadIcon(headIcon)

        info.nickname.run {
            val nicknameTmp = if (this.isNullOrEmpty()) "" else this
            mView.xingming_text.setText(nicknameTmp)
            mView.xingming_text.setSelection(nicknameTmp.length)
            mView.xingming_text.isEnabled = !isDisallowEdit
        }
        info.address.run {
            val addressTmp = if (this.isNullOrEmpty()) "" else this
            mView.jiatingzhuzhi_text.setText(addressTmp)
            mView.jiatingzhuzhi_text.setSelection(addressTmp.length)
            mView.jiatingzhuzhi_text.isEnabled = !isDisallowEdit
        }
        info.tel.run {
            val telTmp = if (this.isNullOrEmpty()) "" else this
            mView.lianxidianhua_text.setText(telTmp)
            mView.lianxidianhua_text.setSelection(telTmp.length)
            mView.lianxidianhua_text.isEnabled = !isDisallowEdit
        }

        info.carNo.run {
            val carNoTmp = if (this.isNullOrEmpty()) "" else this
            mView.chepaihao_text.setText(carNoTmp)
            mView.chepaihao_text.setSelection(carNoTmp.length)
            mView.chepaihao_text.isEnabled = !isDisallowEdit
        }

        info.carColor.run {
            val carColorTmp = if (this.isNullOrEmpty()) "" else this
            mView.cheshenyanse_text.setText(carColorTmp)
            mView.cheshenyanse_text.setSelection(carColorTmp.length)
            mView.cheshenyanse_text.isEnabled = !isDisallowEdit
        }

        info.carModel.run {
            val carModelTmp = if (this.isNullOrEmpty()) "" else this
            mView.cheliangxinghao_text.setText(carModelTmp)
            mView.cheliangxinghao_text.setSelection(carModelTmp.length)
            mView.cheliangxinghao_text.isEnabled = !isDisallowEdit
        }

        // The fragment fields and the layout are updated together so that the layout shows what
        // the confirm checks will test.
        headIconJust = info.cardFront ?: ""
        headIconBack = info.cardBack ?: ""
        mView.layout_photo_upload.setData(headIconJust, headIconBack)
        mView.layout_photo_upload.isDisallowEdit = isDisallowEdit

        headIconJustJsz = info.driveCertificateMain ?: ""
        headIconBackJsz = info.driveCertificateVice ?: ""
        mView.layout_photo_upload_jsz.setData(headIconJustJsz, headIconBackJsz)
        mView.layout_photo_upload_jsz.isDisallowEdit = isDisallowEdit
    }

    /**
     * Routes a picker result to the matching image slot by request code. Cancelled results and
     * results with no data change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            val headIconNew: String
            when (requestCode) {
                // Multi-picture results go into layout_photo_select as PhotoListBean entries, each
                // of which carries only a photo path.
                188 -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    val imgList = ArrayList<PhotoListBean>()
                    selectListPic.forEach {
                        val bean = PhotoListBean()
                        bean.photoPath = it.path
                        imgList.add(bean)
                    }
                    mView.layout_photo_select.setData(mContext, imgList, null)
                }
                // Codes 1 and 2 come from the ID-card layout. The picker opens in single-selection
                // mode, so only the first item is read.
                1 -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    headIconJust = selectListPic[0].path
                    mView.layout_photo_upload.setData(headIconJust, headIconBack)
                }
                2 -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    headIconBack = selectListPic[0].path
                    mView.layout_photo_upload.setData(headIconJust, headIconBack)
                }
                // The licence slots redraw both images together, keeping the other side of the
                // pair unchanged.
                requestTypeJustJsz -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    headIconJustJsz = selectListPic[0].path
                    mView.layout_photo_upload_jsz.setData(headIconJustJsz, headIconBackJsz)
                }
                requestTypeBackJsz -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    headIconBackJsz = selectListPic[0].path
                    mView.layout_photo_upload_jsz.setData(headIconJustJsz, headIconBackJsz)
                }
                // The new avatar is a local path, and uploadPhoto will later send it to OSS
                // because it does not begin with "http".
                requestTypeHeadIcon -> {
                    val selectListPic: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    headIconNew = selectListPic[0].path
                    headIcon = headIconNew
                    mView.header_view_layout.setHeadIcon(headIconNew)
                }
            }
        }
    }

    /**
     * Sets the placeholder avatar and opens the picker on a tap unless a fast repeat tap or the
     * edit lock stops it.
     */
    private fun initClickPhoto() {
        mView.header_view_layout.setHeadIcon(R.drawable.zc_sctx_1)
        mView.header_view_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (disallowEdit()) {
                    return
                }
                initPictureSelector(requestTypeHeadIcon)
            }
        })
    }

    /**
     * Asks for both storage permissions and then opens a single-image gallery whose result comes
     * back to onActivityResult under requestCode. Both denial paths show the same explanation
     * dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(this@UploadInfoFragment)
                    .openGallery(PictureMimeType.ofImage())//全部[PictureMimeType.ofAll()]、图片[PictureMimeType.ofImage()]、视频[PictureMimeType.ofVideo()]、音频[PictureMimeType.ofAudio()]
                    .theme(R.style.picture_QQ_style)//主题样式设置
                    .selectionMode(1)//单选
                    .previewImage(true)//是否可预览图片
                    .imageSpanCount(3)//每行显示个数
                    .isCamera(true)//列表第一项是否显示相机
                    .isGif(false)//是否显示gif图片
                    .isZoomAnim(true)//图片列表点击 缩放效果
                    .enableCrop(false)//是否裁剪
                    .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                    .showCropFrame(true)//是否显示裁剪矩形边框
                    .showCropGrid(false)//是否显示裁剪矩形网格
                    .compress(false)//是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)        //结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 先上传头像，再逐个上传图片
     */
    fun uploadPhoto(imageUrl: String) {
        // The loading dialog stays open across the whole chain, and it is closed by the OSS
        // failure branch or by the common request handlers in requestUpdateInfo.
        mContext.showDialogLoading(true)
        // An empty value or one beginning with "http" (any case) is not uploaded again, and the
        // chain moves straight to the ID-card photos.
        if (imageUrl.isEmpty() || imageUrl.startsWith("http", true)) {
            mView.layout_photo_upload.requestUploadPhoto(mContext, this)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback() {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}", this@UploadInfoFragment)
                }

                // The OSS file name replaces the local path, so the value later submitted in
                // requestUpdateInfo is the uploaded name.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}", this@UploadInfoFragment)
                    headIcon = fileName
                    mView.layout_photo_upload.requestUploadPhoto(mContext, this@UploadInfoFragment)
                }

                // Stops the chain at the avatar step. The form keeps its state, so confirming
                // again retries from the start.
                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().name}", this@UploadInfoFragment)
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })
        }
    }

    /**
     * Carries the chain forward after each photo-layout upload. Only events whose eventType equals
     * this fragment's hashCode string are handled, so events from other instances are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == this.hashCode().toString()) {
            // Code 188 marks the last optional step, the business-licence images, so the form is
            // submitted next.
            if (event.requestCode == 188) {
                requestUpdateInfo()
            } else if (event.requestCode == 1) {
                // Code 1 marks the end of the ID-card step, which starts the licence pair upload.
                mView.layout_photo_upload_jsz.requestUploadPhoto(mContext, this)
            } else if (event.requestCode == requestTypeJustJsz) {
                // After the licence pair, the business-licence images are uploaded only if that
                // block is showing. Otherwise the form is submitted at once.
                if (mView.yyzz_layout.visibility == View.VISIBLE) {
                    mView.layout_photo_select.requestUploadPhoto(mContext, this)
                } else {
                    requestUpdateInfo()
                }
            }
        }
    }

    /**
     * Sends the whole form. The ID and licence image values are read from the upload layouts, not
     * from this fragment's fields, and the one extra argument is 1 for ENTRY_TYPE_BASE_INFO and
     * null otherwise.
     */
    private fun requestUpdateInfo() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateBaseInfoDj(
                getUserId(mContext),
                headIcon,
                mView.xingming_text.text.toString(),
                mView.jiatingzhuzhi_text.text.toString(),
                mView.lianxidianhua_text.text.toString(),
                mView.layout_photo_upload.headIconJust,
                mView.layout_photo_upload.headIconBack,
                mView.layout_photo_upload_jsz.headIconJust,
                mView.layout_photo_upload_jsz.headIconBack,
                if (entryType == ENTRY_TYPE_BASE_INFO) 1 else null,
                mView.chepaihao_text.text.toString(),
                mView.cheshenyanse_text.text.toString(),
                mView.cheliangxinghao_text.text.toString()
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null, 1)
                    // Records locally that base info now exists before the success message is
                    // shown.
                    setHasBaseInfo(mContext, 1)
                    mContext.showToastCenterText(t.msg)
                    // Tagged with UploadInfoActivity's class name so that only subscribers
                    // checking for that name react to the update.
                    EventBusUtil.post(UpdateUserInfoEvent().apply {
                        this.eventType = UploadInfoActivity::class.java.name
                    })

                    // On success, navigation always moves on to MainActivity, whichever entry type
                    // was used.
                    MainActivity.newInstance(mContext)
                }

                // The common error handler is given the extra argument 1, matching the success
                // path, and it ends the loading started for this request.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Puts entryType into the arguments so that onCreate can read it back after the fragment
         * is recreated.
         */
        fun newInstance(entryType: Int): UploadInfoFragment {
            val fragment = UploadInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * ENTRY_TYPE_BASE_INFO submits with the extra flag set to 1 and skips the initial load,
         * while ENTRY_TYPE_USER_INFO loads the saved profile first.
         */
        const val ENTRY_TYPE_BASE_INFO = 0
        const val ENTRY_TYPE_USER_INFO = 1
    }
}
