/*
 * Drives TingdanActivity2 against a CbdriverServer that is started as each test instance is built
 * and stopped after the test. The server's drivers and pushes lists are read back to check what
 * the screen sent. listening stores the default session and waits until the dispatched list holds
 * the expected rows, and beans reads the OrderPushListFragment's private mList by reflection.
 * Countdown checks advance the main looper one second at a time with tick, while click waits 510
 * ms before each tap.
 */
package zalneno.hzy.app.main

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cbdriver.CbdriverServer
import cbdriver.Push
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getJiedanSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.click
import zalneno.hzy.app.R
import zalneno.hzy.app.idleFor
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession
import java.time.Duration

/** The listening screen (TingdanActivity2): receiving type and the dispatched orders (OrderPushListFragment). */
@RunWith(RobolectricTestRunner::class)
class ListeningTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server with fresh
     * sample data.
     */
    private val server: CbdriverServer = startServer()
    private val driver1 get() = server.drivers.first { it.id == 1 }
    /**
     * Throws NoSuchElementException if no push has that id.
     */
    private fun push(id: Int) = server.pushes.first { it.id == id }

    @After
    fun stop() = server.stop()

    private fun listening(rows: Int = 3): TingdanActivity2 {
        storeSession()
        val screen = Robolectric.buildActivity(TingdanActivity2::class.java).setup().get()
        // The null-safe chain lets the wait start before the recycler view or its adapter exists.
        idleUntil { screen.findViewById<RecyclerView?>(R.id.recycler_view)?.adapter?.itemCount == rows }
        return screen
    }

    private fun TingdanActivity2.list() = findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * The row must be laid out, so the !! fails for a position that has no view holder.
     */
    private fun TingdanActivity2.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView
    @Suppress("UNCHECKED_CAST")
    private fun TingdanActivity2.beans() = OrderPushListFragment::class.java.getDeclaredField("mList").apply { isAccessible = true }
        .get(supportFragmentManager.fragments.first { it is OrderPushListFragment }) as List<OrderPushInfoBean>
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun openSetting(screen: TingdanActivity2): View {
        click(screen.findViewById(R.id.jiedan_type_layout))
        val fm = screen.supportFragmentManager
        idleUntil { fm.findFragmentByTag(JiedanSettingDialogFragment::class.java.name) != null }
        // mView is the dialog fragment's inflated view, read once the fragment is found under its
        // class-name tag.
        return (fm.findFragmentByTag(JiedanSettingDialogFragment::class.java.name) as JiedanSettingDialogFragment).mView
    }

    @Test
    fun receivingTypeIsStoredAndSent() {
        val screen = listening()
        var dialog = openSetting(screen)
        assertTrue(dialog.findViewById<View>(R.id.buxianzhi_text).isSelected) // the server's 0
        dialog.findViewById<View>(R.id.dache_dan).performClick()
        dialog.findViewById<View>(R.id.confirm_text).performClick()
        idleUntil { screen.list().adapter!!.itemCount == 1 } // reloaded: only the taxi order 1001
        assertEquals(1, driver1.receivingType)
        // The choice is both sent to the server, as driver1.receivingType, and kept locally, as
        // getJiedanSetting.
        assertEquals(1, getJiedanSetting(screen))
        assertTrue(screen.findViewById<View>(R.id.dache_dan_tip).isSelected)
        assertFalse(screen.findViewById<View>(R.id.daijia_dan_tip).isSelected)

        // confirming without a tap keeps the given type: it shows selected (2 is saved only when none is)
        dialog = openSetting(screen)
        assertTrue(dialog.findViewById<View>(R.id.dache_dan).isSelected)
        dialog.findViewById<View>(R.id.confirm_text).performClick()
        // There is no list change to wait for here, so a fixed 300 ms of idling lets any request
        // finish.
        idleFor(300)
        assertEquals(1, driver1.receivingType)
        assertEquals(1, getJiedanSetting(screen))
    }

    @Test
    fun dispatchedRowsCountDownAndAcceptOpensTheOrder() {
        val screen = listening()
        tick()
        val row = screen.row(0)
        assertEquals("武林广场", row.text(R.id.chufadi_text_daijia))
        assertEquals("杭州东站", row.text(R.id.mudidi_text_daijia))
        // After one tick the countdown reads 20 to 30 seconds with an s suffix, for example 29s.
        assertTrue(row.text(R.id.time_text_jiedan), row.text(R.id.time_text_jiedan).matches(Regex("(2\\d|30)s")))
        assertEquals("打车单", row.text(R.id.daijia_type_tip_text))
        click(row.findViewById(R.id.jiedan_text))
        // Accepting waits for the server before OrderDealActivity starts; push 1 is then marked 1
        // and order 1001 has driver 1.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(1, push(1).status)
        assertEquals(1, server.order("1001")!!.driverId)
        val order = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDealActivity::class.java.name, order.component!!.className)
        assertEquals("1001", order.getStringExtra("orderId"))
        assertEquals(1, order.getIntExtra("orderPushId", 0))
    }

    @Test
    fun expiredRowIsRefusedOnceAndUpdatesGoOneAtATime() {
        val screen = listening()
        tick() // countdowns show
        val beans = screen.beans()
        // Moving createTime 30 s back puts the first row past its countdown, so the next tick
        // expires it.
        beans[0].createTime -= 30_000
        synchronized(server) { // the server holds its answers until the accept is tapped
            tick() // push 1 runs out: refused
            click(screen.row(0).findViewById(R.id.jiedan_text)) // accepted while that update is under way: dropped
        }
        tick()
        // Waits for the refused row to leave the list before the statuses are read.
        idleUntil { screen.list().adapter!!.itemCount == 2 }
        assertEquals(listOf(2, 0, 0), listOf(1, 2, 4).map { push(it).status }) // the fresh rows stay
        // The accept tapped during the refusal started nothing.
        assertNull(shadowOf(screen).peekNextStartedActivity())
        assertNull(ShadowToast.getTextOfLatestToast()) // no second refusal ("派单已处理")
    }

    @Test
    fun pagesLoadMoreUntilTheLastAndAPushReloadsThemAll() {
        // The cast lets the test add pushes to the server's list, and it fails if that list is not
        // mutable.
        val pushes = server.pushes as MutableList<Push>
        val now = System.currentTimeMillis()
        // Adds 32 pending pushes for order 1001, each a minute further back; with the three sample
        // rows and the push added later, 36 rows in all, which is three pages of 10 and a last
        // page of 6.
        pushes.addAll((10..41).map { Push(it, "1001", 1, 0, 1, now - it * 60_000L) })
        val screen = listening(10)
        val srl = screen.findViewById<SmartRefreshLayout>(R.id.srl)
        assertTrue(srl.isEnableLoadmore)
        // Scrolling far past the end triggers load-more for page 2.
        screen.list().scrollBy(0, 100_000)
        idleUntil { screen.list().adapter!!.itemCount == 20 }

        pushes.add(Push(50, "1001", 1, 0, 1, now))
        EventBusUtil.post(PushEvent()) // reloads the 30 rows of pages 1-3 at once
        idleUntil { screen.list().adapter!!.itemCount == 30 }
        assertTrue(srl.isEnableLoadmore)
        screen.list().scrollBy(0, 100_000)
        idleUntil { screen.list().adapter!!.itemCount > 30 }
        val beans = screen.beans()
        // 36 rows with 36 distinct ids: no row is repeated between the reload and the page loaded
        // after it.
        assertEquals(listOf(36, 36), listOf(beans.size, beans.map { it.id }.distinct().size))
        assertFalse(srl.isEnableLoadmore)
    }
}
