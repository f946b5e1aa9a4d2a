/*
 * A confirm/cancel tip dialog whose settings travel in its arguments Bundle. newInstance stores
 * them, and initView reads them back once the view exists, so they survive the fragment being
 * recreated. Each button first tells mOnDismissListener, if one is set, and then dismisses the
 * dialog.
 */
package zalneno.hzy.app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.TextViewApp
import zalneno.hzy.app.R

/**
 * A tip with a confirm and a cancel button; the listener hears which one closed it.
 */
class AppTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The defaults give both buttons, a dialog that back or outside taps may close, and the
         * button texts 确定 and 取消.
         */
        fun newInstance(content: String, isShowCancel: Boolean = true, isCancel: Boolean = true,
                        confirmText: String = "确定", cancelText: String = "取消"): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putBoolean("isShowCancel", isShowCancel)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("confirmText", confirmText)
            bundle.putString("cancelText", cancelText)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_app_tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        // The view returned is the base class's mView; no second inflation happens here.
        return mView
    }

    override fun initView(mView: View) {
        // A fragment built without newInstance has no arguments and throws here.
        val args = arguments!!
        // With isCancel false, back and outside taps leave the dialog open; only a button closes
        // it.
        isCancelable = args.getBoolean("isCancel")
        mView.findViewById<TextViewApp>(R.id.content_text).text = args.getString("content")
        val cancelText = mView.findViewById<TextViewApp>(R.id.cancel_text)
        cancelText.text = args.getString("cancelText")
        // GONE rather than INVISIBLE, so a hidden cancel button takes no room.
        cancelText.visibility = if (args.getBoolean("isShowCancel")) View.VISIBLE else View.GONE
        cancelText.setOnClickListener {
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
        val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
        confirmText.text = args.getString("confirmText")
        confirmText.setOnClickListener {
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }
}
