/*
 * Starts the order-handling screen and fills its frame with the order panel. newInstance posts the
 * start and end addresses as a sticky event before starting the activity, so the bus already holds
 * them whenever the panel subscribes. The order id, title, push id and order type travel as intent
 * extras. initView reads those extras back, builds an OrderDealFragment2 wrapped in MainFragment,
 * and adds it only when the frame is empty. setHeaderTitle and setHeaderBotTitle are public
 * setters for the header title and the tip line below it.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.EventBus
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity

/**
 * Handling one order: the map with the order's panel below it.
 */
class OrderDealActivity : AppBaseActivity() {

    companion object {
        /**
         * The addresses go to the panel as a sticky HujiaoDaijiaEvent; orderType is the order's type.
         */
        fun newInstance(mContext: BaseActivity, orderId: String, startAddressEvent: SearchAddressEvent,
                        endAddressEvent: SearchAddressEvent, title: String, orderPushId: Int, orderType: Int) {
            // The sticky post comes before startActivity, so the event is already stored when the
            // new screen's panel registers; a later call replaces the stored event of this type.
            EventBus.getDefault().postSticky(OrderDealFragment.HujiaoDaijiaEvent().apply {
                this.startAddressEvent = startAddressEvent
                this.endAddressEvent = endAddressEvent
            })
            mContext.startActivity(Intent(mContext, OrderDealActivity::class.java).putExtra("orderId", orderId)
                    .putExtra("title", title).putExtra("orderPushId", orderPushId).putExtra("orderType", orderType))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.fragment_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_fragment
    }

    override fun initView() {
        // A missing title extra shows an empty title rather than null.
        setHeaderTitle(intent.getStringExtra("title") ?: "")
        // A recreated activity gets its panel back from the fragment manager, so a new one is
        // added only when the frame holds none; otherwise two panels would stack in the frame.
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) == null) {
            // Missing extras fall back to an empty order id and to 0 for the push id and the order
            // type.
            val fragment = OrderDealFragment2.newInstance(intent.getStringExtra("orderId") ?: "",
                    intent.getIntExtra("orderPushId", 0), intent.getIntExtra("orderType", 0))
            supportFragmentManager.beginTransaction().add(R.id.fragment_layout, MainFragment.newInstance(fragment)).commit()
        }
    }

    fun setHeaderTitle(title: String) {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
    }

    //标题下方的提示
    fun setHeaderBotTitle(title: String, visibility: Int) {
        val textView = findViewById<TextViewApp>(R.id.header_bot_text)
        textView.text = title
        textView.visibility = visibility
    }
}
