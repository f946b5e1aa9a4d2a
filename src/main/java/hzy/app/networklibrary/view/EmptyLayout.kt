/*
 * On construction, wraps a content view in a new FrameLayout that takes its place in the parent,
 * with a state view stacked over it. The content must already have a parent at that point. show
 * fills the state view's spinner, image and text for loading, empty or error, and showContent
 * hides the state view again. Only in the error state does a tap call the retry listener.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * The page states around a content view: while loading, empty or failed, the state view is shown
 * over the content, which stays laid out (INVISIBLE) at its size. [relativeWho] 1 is a screen's
 * content, other values a part of a page.
 */
class EmptyLayout(context: Context, private val contentView: View, relativeWho: Int) {
    private val stateView = LinearLayout(context)
    private val progressBar = ProgressBar(context)
    private val imageView = ImageView(context)
    private val textView = TextViewApp(context)
    private var mRetryListener: onRetryListener? = null
    private var state = STATE_CONTENT

    val isShowLoading: Boolean
        get() = state == STATE_LOADING
    val isShowContent: Boolean
        get() = state == STATE_CONTENT

    init {
        stateView.orientation = LinearLayout.VERTICAL
        // A whole screen centres the state view both ways; part of a page centres it only
        // horizontally, at the top.
        stateView.gravity = if (relativeWho == 1) Gravity.CENTER else Gravity.CENTER_HORIZONTAL
        stateView.addView(progressBar)
        stateView.addView(imageView)
        stateView.addView(textView)
        textView.gravity = Gravity.CENTER
        stateView.visibility = View.GONE
        stateView.setOnClickListener {
            if (state == STATE_ERROR) {
                mRetryListener?.retry()
            }
        }
        // A frame takes the content's place in its parent and holds the content and the state view.
        val parent = contentView.parent as ViewGroup
        val frame = FrameLayout(context)
        // The frame goes in at the content's index, with the content's params, before the content
        // is removed, so the siblings keep their order and the frame takes over the content's size
        // rules.
        parent.addView(frame, parent.indexOfChild(contentView), contentView.layoutParams)
        parent.removeView(contentView)
        frame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Added last, so the state view draws above the content.
        frame.addView(stateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setmRetryListener(listener: onRetryListener) {
        mRetryListener = listener
    }

    fun showLoading() {
        show(STATE_LOADING, 0, "加载中...")
    }

    fun showContent() {
        state = STATE_CONTENT
        stateView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    fun showEmpty(resource: Int, text: String) {
        show(STATE_EMPTY, resource, text)
    }

    //点击重试
    fun showError(resource: Int, text: String) {
        show(STATE_ERROR, resource, text)
    }

    private fun show(newState: Int, resource: Int, text: String) {
        state = newState
        progressBar.visibility = if (newState == STATE_LOADING) View.VISIBLE else View.GONE
        // A resource of 0 hides the image; loading always passes 0.
        imageView.visibility = if (resource != 0) View.VISIBLE else View.GONE
        if (resource != 0) {
            imageView.setImageResource(resource)
        }
        textView.text = text
        // INVISIBLE rather than GONE keeps the content's size, so a wrap-content frame doesn't
        // collapse behind the state view.
        contentView.visibility = View.INVISIBLE
        stateView.visibility = View.VISIBLE
    }

    interface onRetryListener {
        fun retry()
    }

    companion object {
        private const val STATE_CONTENT = 0
        private const val STATE_LOADING = 1
        private const val STATE_EMPTY = 2
        private const val STATE_ERROR = 3
    }
}
