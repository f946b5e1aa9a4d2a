/*
 * Exercises the order list and the order detail screen against a local CbdriverServer. It checks
 * which orders each tab loads, how rows are labelled and coloured, where a row tap leads,
 * clipboard copies, deletion after confirmation, and paging across a reload. It also covers what
 * the detail screen shows for finished, unrated, cancelled and in-progress orders. Tab pages are
 * reached through the ViewPager's FragmentAdapter and laid out on a tall RecyclerView so every row
 * has a view, and screens a tap starts are read from the shadow's started intents instead of being
 * launched.
 */
package zalneno.hzy.app.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cbdriver.CbdriverServer
import cbdriver.Order
import hzy.app.networklibrary.adapter.FragmentAdapter
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.click
import zalneno.hzy.app.R
import zalneno.hzy.app.mark
import zalneno.hzy.app.visible
import zalneno.hzy.app.text
import zalneno.hzy.app.common.AppTipDialogFragment
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.star.Star
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession

@RunWith(RobolectricTestRunner::class)
class OrderListAndDetailTest {
    /**
     * A new server per test, started before the session is stored.
     */
    private lateinit var server: CbdriverServer

    @Before
    fun setUp() {
        server = startServer()
        storeSession()
    }

    @After
    fun tearDown() = server.stop()

    /** The list of a tab, once its first page has arrived. */
    private fun OrderListActivity.page(index: Int) = ((findViewById<ViewPager>(R.id.viewpager).adapter as FragmentAdapter)
        .getItem(index) as OrderListFragment).also { idleUntil { it.mList.isNotEmpty() } }

    /** Every row, laid out on a tall list. */
    private fun rows(fragment: OrderListFragment): List<View> {
        // Measuring and laying out at 720 by 6000 px gives the list room for every row, so a view
        // holder exists for each position; a row that still does not fit makes the !! throw.
        val list = fragment.mView.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 6000)
        return (0 until fragment.mList.size).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * A row's status as its text paired with its text colour, so one comparison checks both.
     */
    private fun View.status() = findViewById<TextView>(R.id.status_tip_text).let { it.text.toString() to it.currentTextColor }

    /**
     * The started screen's class name paired with its orderId extra.
     */
    private fun Intent.screen() = component!!.className to getStringExtra("orderId")

    /**
     * Page 0 holds in-progress orders 1004 to 1006 and the done tab shows page 1; after
     * chuxing_dan_tab, the two tabs show pages 3 and 2.
     */
    @Test
    fun listShowsStatusesAndOpensHandlingOrDetail() {
        val activity = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val daijia = activity.page(0)
        val (going, done) = activity.resources.run { ("进行中" to getColor(R.color.main_color)) to ("已完成" to getColor(R.color.black)) }
        assertEquals(listOf("1004", "1005", "1006"), daijia.mList.map { it.id })
        assertEquals(listOf(going, going, going), rows(daijia).map { it.status() })
        click(rows(daijia)[0])
        assertEquals(OrderDealActivity::class.java.name to "1004", shadowOf(activity).nextStartedActivity.screen())

        // Tapping the order number copies the insurance number, not the order id, and confirms
        // with a toast.
        click(rows(daijia)[0].findViewById<View>(R.id.order_number_text))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("BX20001004" to "保险单已复制", clipboard.primaryClip!!.getItemAt(0).text.toString() to ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.yiwancheng_tab).performClick()
        val daijiaDone = activity.page(1)
        assertEquals(listOf("1008", "1009", "1011"), daijiaDone.mList.map { it.id })
        // A cancelled order gets its own label but shares the colour of finished orders.
        assertEquals(listOf(done, done, "已取消" to done.second), rows(daijiaDone).map { it.status() })
        click(rows(daijiaDone)[0])
        assertEquals(DaijiaDetailActivity::class.java.name to "1008", shadowOf(activity).nextStartedActivity.screen())

        activity.findViewById<View>(R.id.chuxing_dan_tab).performClick()
        assertEquals(listOf("1010"), activity.page(3).mList.map { it.id })
        activity.findViewById<View>(R.id.jinxingzhong_tab).performClick()
        val chuxing = activity.page(2)
        assertEquals(listOf("1007"), chuxing.mList.map { it.id })
        assertEquals(listOf("待支付" to activity.resources.getColor(R.color.red_f09)), rows(chuxing).map { it.status() })
    }

    /**
     * A long press on an in-progress row offers nothing. On a finished or cancelled row it asks
     * first, and only the confirm marks the order deleted on the server and removes its row.
     */
    @Test
    fun longPressDeletesOnlyAFinishedOrCancelledOrderAfterConfirm() {
        val activity = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        // Drains the looper before each lookup so a dialog just shown is committed; returns null
        // when none is shown.
        val dialog = { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as DialogFragment? }
        rows(activity.page(0))[0].performLongClick()
        assertNull(dialog())

        activity.findViewById<View>(R.id.yiwancheng_tab).performClick()
        val done = activity.page(1)
        // Row 2 of the done list is the cancelled order 1011.
        rows(done)[2].performLongClick()
        assertEquals("确定删除订单吗?", dialog()!!.dialog!!.findViewById<TextView>(R.id.content_text).text.toString())
        assertFalse(server.order("1011")!!.deleted)
        dialog()!!.dialog!!.findViewById<View>(R.id.confirm_text).performClick()
        idleUntil { done.mList.size == 2 }
        assertTrue(server.order("1011")!!.deleted)
        assertEquals(listOf("1008", "1009"), done.mList.map { it.id })
    }

    /**
     * 35 extra in-progress orders plus 1004 to 1006 make 38. Scrolling loads pages of 10, a reload
     * on resume must keep what was shown, and a later load-more must continue after it without
     * repeating rows.
     */
    @Test
    fun aReloadOnResumeCoversThePagesShownAndLoadMoreGoesOnAfterThem() {
        (server.orders as MutableList<Order>).addAll((1..35).map { Order(id = "30$it", type = 1, driverId = 1, status = 3, createTime = it * 1000L) })
        val controller = Robolectric.buildActivity(OrderListActivity::class.java).setup()
        val daijia = controller.get().page(0)
        val list = daijia.mView.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolling far past the end triggers load-more, taking the list from 10 rows to 20.
        list.scrollBy(0, 100_000)
        idleUntil { daijia.mList.size == 20 }
        controller.pause().resume() // reloads the 30 rows of pages 1-3 at once
        idleUntil { daijia.mList.size == 30 }
        list.scrollBy(0, 100_000)
        idleUntil { daijia.mList.size > 30 }
        // 38 rows and 38 distinct ids: every order arrives exactly once, with none lost or
        // repeated around the reload.
        assertEquals(listOf(38, 38), listOf(daijia.mList.size, daijia.mList.map { it.id }.distinct().size))
    }

    /** The detail screen of an order, once its answer has arrived (the screen filled or left). */
    private fun open(orderId: String) = Robolectric.buildActivity(DaijiaDetailActivity::class.java, Intent().putExtra("orderId", orderId))
        .setup().get().also { a -> idleUntil { a.isFinishing || a.text(R.id.order_status_text).isNotEmpty() } }

    /** The next screen started, past the map's ask for the location permission. */
    private fun Activity.started() = generateSequence { shadowOf(this).nextStartedActivity }.first { it.component != null }

    @Test
    fun finishedOrderShowsItsFieldsCopiesItsNumbersAndShowsItsRating() {
        val detail = open("1008")
        // Each expected string pairs by position with a view id in the list below.
        assertEquals(listOf("已完成", "51", "吴先生", "黄龙体育中心", "滨江宝龙城", "实时单", "客户手机号：13900000018", "订单编号：1008",
            "支付方式：微信支付", "我的保险单：BX20001008", "师傅开车很稳，服务好"),
            listOf(R.id.order_status_text, R.id.real_price_text, R.id.daijia_text, R.id.chufadi_text, R.id.mudidi_text,
                R.id.daijia_type_tip_text_detail, R.id.yuliu_shouji_text, R.id.dingdanbianhao_text, R.id.zhifufangshi_text,
                R.id.baoxiandan_text, R.id.pinglun_content_text).map { detail.text(it) })
        assertTrue(detail.visible(R.id.pingjia_content_layout))
        // The comment's score of 5 sets the stars.
        assertEquals(5f, detail.findViewById<Star>(R.id.star_content).mark())

        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Each pair is a view to tap, then the text it copies and the toast it shows.
        for ((id, copied) in listOf(R.id.dingdanbianhao_text to ("1008" to "订单编号已复制"), R.id.baoxiandan_text to ("BX20001008" to "保险单已复制"))) {
            click(detail.findViewById<View>(id))
            assertEquals(copied, clipboard.primaryClip!!.getItemAt(0).text.toString() to ShadowToast.getTextOfLatestToast())
        }

        click(detail.findViewById<View>(R.id.zhifu_layout))
        val price = detail.started()
        assertEquals(PriceShowActivity::class.java.name to "1008", price.screen())
        // The fee page opens for the current price with order type 1.
        assertEquals(PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE to 1, price.getIntExtra("entryType", -1) to price.getIntExtra("orderType", -1))
    }

    @Test
    fun ratingSectionFollowsTheOrderState() {
        // Clearing the comment makes 1010 a finished order without a rating.
        server.order("1010")!!.comment = null
        val unrated = open("1010")
        assertTrue(unrated.visible(R.id.pingjia_content_root_layout) && unrated.visible(R.id.pingjia_no_tip_text))
        assertFalse(unrated.visible(R.id.pingjia_content_layout))

        val cancelled = open("1011")
        assertEquals("已取消", cancelled.text(R.id.order_status_text))
        // Cancelled orders hide both the rating section and the payment method.
        assertFalse(cancelled.visible(R.id.pingjia_content_root_layout) || cancelled.visible(R.id.zhifufangshi_text))
    }

    @Test
    fun orderInProgressGoesToTheHandlingScreen() {
        // An in-progress order does not stay on the detail screen: it forwards to the handling
        // screen and finishes.
        val detail = open("1005")
        assertTrue(detail.isFinishing)
        assertEquals(OrderDealActivity::class.java.name to "1005", detail.started().screen())
    }
}
