package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The plain row holder of the app's lists.
 */
open class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
