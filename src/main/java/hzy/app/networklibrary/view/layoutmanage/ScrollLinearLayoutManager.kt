package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * The layout manager of the app's lists.
 */
open class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context)
