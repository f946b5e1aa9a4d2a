package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * The list view of the app's list pages.
 */
open class HeaderRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
