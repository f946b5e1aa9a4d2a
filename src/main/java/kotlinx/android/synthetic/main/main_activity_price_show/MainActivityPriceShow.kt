/*
 * Extension properties on Activity that look up the views of layout main_activity_price_show by
 * id, so the price screen's code can name them directly. Every read runs findViewById again on the
 * activity's current content. Nothing is cached, so reading one in a loop repeats the tree search.
 * Reading one before setContentView, or on an activity showing another layout, finds no view to
 * return.
 */
package kotlinx.android.synthetic.main.main_activity_price_show

import android.app.Activity
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.view.LayoutHeader
import zalneno.hzy.app.R

/**
 * The views of main_activity_price_show by their ids, as the screen's code names them.
 */
val Activity.layout_header: LayoutHeader get() = findViewById(R.id.layout_header)
/**
 * Views read for their text are typed TextView. The type given here is the one the caller gets, so
 * the view with that id must be of that class.
 */
val Activity.qibufei_price_text: TextView get() = findViewById(R.id.qibufei_price_text)
val Activity.shichang_time_text: TextView get() = findViewById(R.id.shichang_time_text)
val Activity.shichang_money_text: TextView get() = findViewById(R.id.shichang_money_text)
/**
 * Each _tip view is looked up by its own id, which is the plain view's name with _tip appended;
 * the two are separate views.
 */
val Activity.shichang_time_text_tip: TextView get() = findViewById(R.id.shichang_time_text_tip)
val Activity.shichang_money_text_tip: TextView get() = findViewById(R.id.shichang_money_text_tip)
val Activity.dengdai_time_text: TextView get() = findViewById(R.id.dengdai_time_text)
val Activity.dengdai_money_text: TextView get() = findViewById(R.id.dengdai_money_text)
val Activity.dengdai_time_text_tip: TextView get() = findViewById(R.id.dengdai_time_text_tip)
val Activity.dengdai_money_text_tip: TextView get() = findViewById(R.id.dengdai_money_text_tip)
val Activity.lichengfei_text: TextView get() = findViewById(R.id.lichengfei_text)
val Activity.lichengfei_money_text: TextView get() = findViewById(R.id.lichengfei_money_text)
val Activity.lichengfei_text_tip: TextView get() = findViewById(R.id.lichengfei_text_tip)
val Activity.lichengfei_money_text_tip: TextView get() = findViewById(R.id.lichengfei_money_text_tip)
val Activity.yugu_feiyong_text: TextView get() = findViewById(R.id.yugu_feiyong_text)
val Activity.dangqian_price_text: TextView get() = findViewById(R.id.dangqian_price_text)
/**
 * Containers are typed only as View, for callers that need no more than View's members, such as
 * visibility.
 */
val Activity.root_layout: View get() = findViewById(R.id.root_layout)
val Activity.dengdai_price_info_layout: View get() = findViewById(R.id.dengdai_price_info_layout)
val Activity.dengdai_price_tip_info_layout: View get() = findViewById(R.id.dengdai_price_tip_info_layout)
val Activity.yuantufei_layout: View get() = findViewById(R.id.yuantufei_layout)
val Activity.yuantufei_layout_tip: View get() = findViewById(R.id.yuantufei_layout_tip)
val Activity.youhuiquan_layout: View get() = findViewById(R.id.youhuiquan_layout)
val Activity.youhuiquan_layout_tip: View get() = findViewById(R.id.youhuiquan_layout_tip)
val Activity.yugu_feiyong_layout: View get() = findViewById(R.id.yugu_feiyong_layout)
val Activity.yugu_tip_text: View get() = findViewById(R.id.yugu_tip_text)
val Activity.dangqian_price_layout: View get() = findViewById(R.id.dangqian_price_layout)
