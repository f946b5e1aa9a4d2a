/*
 * Checks the fee page, the statistics screen, the ratings summary and the paged comment list
 * against a local CbdriverServer. price launches the fee page with its intent extras and waits for
 * the base fare. Other screens are reached by tapping on one activity and launching, through open,
 * the intent it started; open first checks the target class.
 */
package zalneno.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cbdriver.CbdriverServer
import cbdriver.Comment
import cbdriver.Order
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalneno.hzy.app.click
import zalneno.hzy.app.R
import zalneno.hzy.app.mark
import zalneno.hzy.app.visible
import zalneno.hzy.app.text
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.star.Star
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession

@RunWith(RobolectricTestRunner::class)
class PriceAndRatingTest {
    private lateinit var server: CbdriverServer

    @Before
    fun setUp() {
        server = startServer()
        storeSession()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Takes the intent this activity started last, checks its target class and sets up that
     * activity; a wrong target fails before anything is launched.
     */
    private fun <T : Activity> Activity.open(type: Class<T>): T {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * distance is in metres and duration in minutes (5600 is shown as 5.6 km); waits until the
     * base fare label is filled.
     */
    private fun price(entryType: Int, orderId: String, distance: Int, duration: Int, orderType: Int) =
        Robolectric.buildActivity(PriceShowActivity::class.java, Intent().putExtra("entryType", entryType).putExtra("title", "出行费用")
            .putExtra("orderId", orderId).putExtra("distance", distance).putExtra("duration", duration).putExtra("orderType", orderType))
            .setup().get().also { idleUntil { it.text(R.id.qibufei_price_text).isNotEmpty() } }

    @Test
    fun feePageShowsEstimateOrCurrentPriceAndOpensTheRules() {
        // trip fee: 10 + (5.6 - 3 km) * 2 + (18 - 10 min) * 0.5
        val estimate = price(PriceShowActivity.ENTRY_TYPE_YUGU, "", 5600, 18, 0)
        // The fees add up to 10.00 + 4.00 + 5.20 = 19.20: 2.6 km beyond the first 3 km at 2 each,
        // and 8 minutes beyond the first 10 at 0.5 each.
        assertEquals(listOf("10.00元", "时长费(18分钟)", "4.00元", "里程费(5.6公里)", "5.20元", "19.20元"),
            listOf(R.id.qibufei_price_text, R.id.shichang_time_text, R.id.shichang_money_text, R.id.lichengfei_text,
                R.id.lichengfei_money_text, R.id.yugu_feiyong_text).map { estimate.text(it) })
        // estimate total and its tip, current total, the two waiting rows
        val blocks = listOf(R.id.yugu_feiyong_layout, R.id.yugu_tip_text, R.id.dangqian_price_layout,
            R.id.dengdai_price_info_layout, R.id.dengdai_price_tip_info_layout)
        // An estimate shows the estimated total and its tip, and hides the current total and both
        // waiting rows.
        assertEquals(listOf(true, true, false, false, false), blocks.map { estimate.visible(it) })

        click(estimate.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        assertEquals("出行计价规则说明", estimate.open(JijiaguizeActivity::class.java).text(R.id.title_tip_text))

        // order 1009, designated driving: 39 + (10.3 - 5 km) * 4 + (30 - 20 min) * 1 + (12 - 10 waiting min) * 1
        val current = price(PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, "1009", 0, 0, 3)
        // 39.00 + 10.00 + 2.00 + 21.20 = 72.20, where 21.20 is the 5.3 km beyond 5 km at 4 each.
        assertEquals(listOf("39.00元", "时长费(30分钟)", "10.00元", "等待费(12分钟)", "2.00元", "里程费(10.3公里)", "21.20元", "72.20元"),
            listOf(R.id.qibufei_price_text, R.id.shichang_time_text, R.id.shichang_money_text, R.id.dengdai_time_text,
                R.id.dengdai_money_text, R.id.lichengfei_text, R.id.lichengfei_money_text, R.id.dangqian_price_text).map { current.text(it) })
        // The current price shows exactly the blocks the estimate hid.
        assertEquals(listOf(false, false, true, true, true), blocks.map { current.visible(it) })
    }

    @Test
    fun statisticsShowTheFiguresAndOpenTheRatingsAndTheirComments() {
        val tongji = Robolectric.buildActivity(TongjiActivity::class.java).setup().get()
        idleUntil { tongji.text(R.id.total_order_text).isNotEmpty() }
        assertEquals(listOf("今日接单：3单", "今日收入：51元", "今日听单：00:45:00", "累计接单：8单"),
            listOf(R.id.dingdan_num_text, R.id.shouru_text, R.id.tingdan_time_text, R.id.total_order_text).map { tongji.text(it) })

        click(tongji.findViewById<View>(R.id.pingjia_text))
        val ratings = tongji.open(KehupingjiaActivity::class.java)
        idleUntil { ratings.text(R.id.order_num_text).isNotEmpty() }
        // Three ratings of 5, 4 and 3 average (5 + 4 + 3) / 3 = 4, which is also the score text,
        // with one order at each of those marks.
        assertEquals(4f, ratings.findViewById<Star>(R.id.star_content).mark())
        assertEquals(listOf("4", "共3单", "1单", "1单", "1单", "0单", "0单"), listOf(R.id.pingjia_score_text, R.id.order_num_text,
            R.id.order_sum_5, R.id.order_sum_4, R.id.order_sum_3, R.id.order_sum_2, R.id.order_sum_1).map { ratings.text(it) })

        click(ratings.findViewById<View>(R.id.chengkepingjia))
        val comments = ratings.open(PingjiaListActivity::class.java)
        idleUntil { comments.rows().isNotEmpty() }
        assertEquals(listOf("师傅开车很稳，服务好" to 5f, "路线熟悉，准时到达" to 4f, "车内有点闷" to 3f), comments.rows())
    }

    private fun PingjiaListActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Reads only the rows attached as children, so rows scrolled out of view are left out.
     */
    private fun PingjiaListActivity.rows() = (0 until list().childCount).map { list().getChildAt(it) }
        .map { it.findViewById<TextView>(R.id.content_text).text.toString() to it.findViewById<Star>(R.id.star_content).mark() }

    @Test
    fun commentListLoadsPageAfterPageUntilTheLast() {
        (server.orders as MutableList<Order>).addAll((1..12).map {
            // These 12 rated orders join the 3 already rated, 15 in all: the first page holds 10,
            // the second brings the other 5, and after that load-more is off.
            Order(id = "20$it", driverId = 1, status = 10, comment = Comment("评价$it", 5.0, it * 1000L))
        })
        val activity = Robolectric.buildActivity(PingjiaListActivity::class.java).setup().get()
        val srl = activity.findViewById<SmartRefreshLayout>(R.id.srl)
        idleUntil { activity.list().adapter!!.itemCount == 10 }
        assertTrue(srl.isEnableLoadmore)

        activity.list().scrollBy(0, 100_000)
        idleUntil { activity.list().adapter!!.itemCount == 15 }
        assertFalse(srl.isEnableLoadmore)
        activity.list().scrollBy(0, 100_000)
        // After scrolling to the end, the last attached row is 评价1, the comment created with time
        // 1000.
        assertEquals("评价1", activity.rows().last().first)
    }
}
