/*
 * Shows a dialog for choosing one of three order-taking modes and saves the choice only when
 * confirm is tapped. The `isCancel` argument from `newInstance` is read in `onCreate` and later
 * decides whether an outside tap or the back key can close the dialog. The three option views act
 * as a radio group through their selected flags, starting from the stored setting. On confirm, the
 * selected flag is turned into a number, saved with `setJiedanSetting`, reported through
 * `mOnDismissListener` and the dialog is dismissed.
 */
package zalneno.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import zalneno.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getJiedanSetting
import hzy.app.networklibrary.util.setJiedanSetting
import hzy.app.networklibrary.view.TextViewApp

class JiedanSettingDialogFragment : BaseDialogFragment() {
    private var isCancel = true//是否可以取消

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * Builds the fragment with `isCancel` in its arguments bundle, so the flag is restored
         * from the arguments when the fragment is recreated.
         */
        fun newInstance(isCancel:Boolean = true): JiedanSettingDialogFragment {
            val fragment=JiedanSettingDialogFragment()
            val bundle=Bundle()
            bundle.putBoolean("isCancel",isCancel)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the dialog stays cancelable. A bundle without the key yields
        // false, because `getBoolean` defaults to false.
        isCancel = arguments?.getBoolean("isCancel") ?: true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the base class reports the view as initialised, and runs the setup
        // again only while the root is not yet initialised and the fragment is visible.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if(!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Setup runs here on every view creation, so `initView` re-registers the listeners each
        // time.
        initRootLayout()
        initData()
        return mView
    }
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_jiedan_setting
    }

    override fun initView(mView: View) {
        // Must run after the dialog exists. With `isCancel` false, tapping outside the dialog does
        // not close it.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {//屏蔽返回键
                // Returning true consumes the back key so it cannot close the dialog. Any other
                // key, or back while cancelable, returns false and gets default handling.
                true
            } else false
        }
        //0表示随便接单  1表示接打车单 2表示接代驾单
        mView.findViewById<TextViewApp>(R.id.buxianzhi_text).isSelected = getJiedanSetting(mContext) == 0
        mView.findViewById<TextViewApp>(R.id.buxianzhi_text).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.buxianzhi_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.dache_dan).isSelected = false
            mView.findViewById<TextViewApp>(R.id.daijia_dan).isSelected = false
        }
        mView.findViewById<TextViewApp>(R.id.dache_dan).isSelected = getJiedanSetting(mContext) == 1
        mView.findViewById<TextViewApp>(R.id.dache_dan).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.buxianzhi_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.dache_dan).isSelected = true
            mView.findViewById<TextViewApp>(R.id.daijia_dan).isSelected = false
        }
        mView.findViewById<TextViewApp>(R.id.daijia_dan).isSelected = getJiedanSetting(mContext) == 2
        mView.findViewById<TextViewApp>(R.id.daijia_dan).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.buxianzhi_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.dache_dan).isSelected = false
            mView.findViewById<TextViewApp>(R.id.daijia_dan).isSelected = true
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Falls back to 2 unless the first or second option is selected, so confirming with
            // nothing selected also saves 2.
            var jieDanSetting = 2
            if (mView.findViewById<TextViewApp>(R.id.buxianzhi_text).isSelected){
                jieDanSetting = 0
            }else if(mView.findViewById<TextViewApp>(R.id.dache_dan).isSelected){
                jieDanSetting = 1
            }
            setJiedanSetting(mContext,jieDanSetting)
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }

    }



    override fun onStart() {
        super.onStart()
        // Measuring with 0 (unspecified) specs gives the layout's natural height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        // Caps the dialog at four fifths of the screen height. On a 2000px display the cap is
        // 1600, so content measuring 900 gets 900 and content measuring 1900 gets 1600.
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
        setDialogHeight(Math.min(maxHeight,mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight), Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot){
            return
        }
    }
    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }
}
