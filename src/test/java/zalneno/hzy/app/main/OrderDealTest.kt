/*
 * Drives the order-handling screen through Robolectric against a local CbdriverServer, asserting
 * both the labels the screen shows and the state the server records. Each test opens the screen
 * with open, which places the simulated GPS at the order's start, launches OrderDealActivity from
 * a host activity and waits for the first answer. The helpers then tap buttons, confirm dialogs
 * and advance the main looper's clock so that timers, polls and track queries fire. Every activity
 * controller is kept in controllers so tearDown can destroy it before the server stops, and setUp
 * clears the process-wide track client and recorder so no test inherits another's state.
 */
package zalneno.hzy.app.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cbdriver.CbdriverServer
import com.amap.api.maps.MapView
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.OnTrackListener
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import hyz.app.gaodemaplibrary.map.TrackUtil
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.click
import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R
import zalneno.hzy.app.common.AppTipDialogFragment
import zalneno.hzy.app.idleFor
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession
import java.time.Duration

/** Handling an order: OrderDealActivity = MainFragment + OrderDealFragment2 against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OrderDealTest {
    /**
     * Started anew in setUp and stopped in tearDown; every assertion on orders, pushes and uploads
     * reads its in-memory records.
     */
    private lateinit var server: CbdriverServer
    /**
     * Collects each built activity controller, hosts included, so tearDown can destroy them all.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the shadow of the
     * current main looper.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // the track client and the recorder are one per process: start each test afresh
        TrackUtil::class.java.getDeclaredField("aMapTrackClient").apply { isAccessible = true }.set(TrackUtil, null)
        // Stops any recording left running, so the recording test sees only the state that opening
        // its own order produces.
        RecordManager.getInstance().stop()
        // The server must be running before storeSession and before any activity sends a request.
        server = startServer()
        storeSession()
        // Granted up front so the screen never stops at a permission prompt for location, audio,
        // storage or calls.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)
    }

    @After
    fun tearDown() {
        // Each destroy is wrapped, so one that throws (for example on a controller a test already
        // destroyed) does not skip the rest or the server's stop.
        controllers.forEach { runCatching { it.destroy() } }
        // Removes the file the recorder wrote; the ?. skips this when there is no file.
        RecordManager.getInstance().recordFile?.delete()
        // Comes after the destroys, which therefore run while the server is still up.
        server.stop()
    }

    private fun locate(lat: Double, lon: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix carries the current wall-clock time along with the coordinates.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
    }

    /** Opens the screen as the dispatched-order list does (pushId 0: an order already taken), at its start. */
    private fun open(orderId: String, pushId: Int = 0): OrderDealActivity {
        // Fails with a NullPointerException if the server has no such order, before anything is
        // launched.
        val order = server.order(orderId)!!
        val d = order.detail
        // Puts the device at the order's start, so the first fix the screen reads matches where
        // the order begins.
        locate(d.startLat, d.startLon)
        // The host only supplies the activity from which newInstance starts the screen; an empty
        // title extra is all it is given.
        val host = Robolectric.buildActivity(JijiaguizeActivity::class.java, Intent().putExtra("title", "")).setup()
        // newInstance does not build the screen here: it starts an intent on the host, and the
        // next step takes that intent from the host's shadow.
        OrderDealActivity.newInstance(host.get(), orderId,
            SearchAddressEvent().apply { addressName = d.startAddr; latitude = d.startLat; longitude = d.startLon },
            SearchAddressEvent().apply { addressName = d.endAddr; latitude = d.endLat; longitude = d.endLon }, "", pushId, order.type)
        // While the activity is set up and the looper drained, this code holds the server's
        // monitor, so any server work that locks the same object waits until the layout pass is
        // over.
        val deal = synchronized(server) { // the order's answer comes after the panel is measured, as on a phone
            Robolectric.buildActivity(OrderDealActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup().also { main.idle() }
        }
        // Registered only after setup succeeds, so a failed launch leaves tearDown nothing new to
        // destroy.
        controllers += listOf(host, deal)
        // The right action label stays empty until the order's answer fills the panel, so this
        // waits for the first response.
        idleUntil { text(deal.get(), R.id.action_text_right).isNotEmpty() }
        return deal.get()
    }

    /**
     * Both casts throw a ClassCastException if the screen's fragments are arranged differently, so
     * a layout change fails loudly here.
     */
    private fun fragment(a: OrderDealActivity) = (a.supportFragmentManager.findFragmentById(R.id.fragment_layout) as MainFragment)
        .childFragmentManager.findFragmentById(R.id.child_layout) as OrderDealFragment2

    private fun text(a: OrderDealActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun title(a: OrderDealActivity) = a.findViewById<LayoutHeader>(R.id.layout_header).title

    private fun click(a: OrderDealActivity, id: Int) = click(a.findViewById<View>(id))

    private fun confirmDialog(a: OrderDealActivity) {
        // Drains pending fragment transactions so a dialog just requested has been committed
        // before it is looked up.
        main.idle()
        // The dialog is looked up by its class name in OrderDealFragment2's child manager; a
        // dialog shown anywhere else gives a NullPointerException here.
        fragment(a).childFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name)!!
            .view!!.findViewById<View>(R.id.confirm_text).performClick()
    }

    /**
     * Advances the looper's clock by n seconds one second at a time, so per-second work runs at
     * each step; seconds(3) moves the wait timer from 00 to 03.
     */
    private fun seconds(n: Int) = repeat(n) { main.idleFor(Duration.ofSeconds(1)) }

    /** The next poll (every 10 s), then its answers until [done]; the clock goes on 100 ms a turn. */
    private fun poll(done: () -> Boolean) {
        // Jumps the clock by the full poll interval so the next poll's request is sent.
        main.idleFor(Duration.ofSeconds(10))
        // Each turn of the wait moves the clock 100 ms, letting replies and follow-up posts run
        // before done is checked again.
        idleUntil { main.idleFor(Duration.ofMillis(100)); done() }
    }

    /** The driver's marker, which MainFragment.startMove moves. */
    private fun moving(a: OrderDealActivity) =
        (a.findViewById<FrameLayout>(R.id.map_layout).getChildAt(0) as MapView).map.mapScreenMarkers.singleOrNull { it.title == "我的位置" }?.position

    /** Taps [id] until [done]; a status change then reloads the order: its answer lands too. */
    private fun tap(a: OrderDealActivity, id: Int, done: () -> Boolean) {
        // A single click; the wait then runs until done holds.
        click(a, id)
        idleUntil(done = done)
        // The extra 300 ms lets the reload that follows a status change deliver its answer before
        // the caller asserts.
        idleFor(300)
    }

    /**
     * Walks order 1001 from dispatch to payment. Each right-hand tap advances the server status by
     * one (0 to 1, 2, 3, 4) and the final confirm sets 10, while the left-hand button starts and
     * pauses the waiting clock.
     */
    @Test
    fun everyStageOfAnOrder() {
        // pushId 1 ties the screen to push record 1, whose status the accept sets to 1.
        val deal = open("1001", 1)
        val order = server.order("1001")!!
        assertEquals("等待接单", title(deal))
        assertEquals("确认接单", text(deal, R.id.action_text_right))
        assertTrue(deal.findViewById<View>(R.id.jiedan_root_layout).layoutParams.height > 0) // measured while loading: the map leaves it room

        tap(deal, R.id.action_right_layout) { text(deal, R.id.action_text_right) == "已到达出发地" }
        assertEquals(1, order.status)
        assertEquals(1, server.pushes.first { it.id == 1 }.status)
        assertEquals("前往出发地", title(deal))
        assertEquals("开始导航", text(deal, R.id.action_text_left))

        tap(deal, R.id.action_right_layout) { text(deal, R.id.action_text_right) == "已接到客户，开始行程" }
        assertEquals(2, order.status)
        assertEquals("等待客户", title(deal))
        assertEquals("开始等待", text(deal, R.id.action_text_left))

        tap(deal, R.id.action_left_layout) { text(deal, R.id.action_text_left) == "暂停等待" }
        assertEquals(1, order.isWait)
        // Three one-second steps with the wait running give the 00分03秒 label and, once paused, a
        // stored waitDuration of 3.
        seconds(3)
        assertEquals("已等待00分03秒", text(deal, R.id.action_tip_text_left))
        tap(deal, R.id.action_left_layout) { text(deal, R.id.action_text_left) == "开始等待" }
        assertEquals(0, order.isWait)
        assertEquals(3L, order.waitDuration)
        // Two more seconds while paused leave the label at three seconds, showing that the pause
        // stops the clock.
        seconds(2)
        assertEquals("已等待00分03秒", text(deal, R.id.action_tip_text_left))

        tap(deal, R.id.action_right_layout) { text(deal, R.id.action_text_right) == "已到达目的地" }
        assertEquals(3, order.status)
        assertEquals("出行进行中", title(deal))
        click(deal, R.id.feiyong_layout) // the fee page asks for this order's type (0: the trip rule)
        // Read from the intent the tap started; -1 would mean the extra was missing.
        assertEquals(0, shadowOf(deal).nextStartedActivity.getIntExtra("orderType", -1))

        tap(deal, R.id.action_right_layout) { text(deal, R.id.action_text_right) == "已到达，提醒支付出行费" }
        assertEquals(4, order.status)
        assertEquals("出行完成", title(deal))

        // The last step asks for confirmation first: the order reaches status 10 only after the
        // dialog's confirm, and the screen then finishes.
        click(deal, R.id.action_right_layout)
        confirmDialog(deal)
        idleUntil { deal.isFinishing }
        assertEquals(10, order.status)
        assertEquals("出行已完成", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Refusing uses the hidden left button of a dispatched order (push 2). Confirming marks the
     * push with status 2, leaves the order at 0 and closes the screen.
     */
    @Test
    fun refusingADispatchedOrderClosesTheScreen() {
        val deal = open("1002", 2)
        click(deal, R.id.action_left_layout) // "拒绝接单" (the layout keeps it hidden)
        confirmDialog(deal)
        idleUntil { deal.isFinishing }
        assertEquals("已拒绝接单", ShadowToast.getTextOfLatestToast())
        assertEquals(2, server.pushes.first { it.id == 2 }.status)
        assertEquals(0, server.order("1002")!!.status)
    }

    @Test
    fun aPollFindingTheOrderCancelledOrFinishedOpensItsDetail() {
        // Each pair is an order and the status the server reports at the next poll: 11 for
        // cancelled and 10 for finished.
        for ((id, status) in listOf("1005" to 11, "1007" to 10)) {
            val deal = open(id)
            // Cleared so a toast from opening cannot pass for one from the poll; for status 10 the
            // latest toast must stay null.
            ShadowToast.reset()
            // Changed on the server only, so the screen can learn of it only through its poll.
            server.order(id)!!.status = status
            poll { deal.isFinishing }
            val next = shadowOf(deal).nextStartedActivity
            // Both statuses lead to the same detail screen, carrying the order's id.
            assertEquals(DaijiaDetailActivity::class.java.name, next.component!!.className)
            assertEquals(id, next.getStringExtra("orderId"))
            assertEquals(if (status == 11) "呼叫代驾已取消" else null, ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * Checks that track setup stores track ids on the server and that the driver's marker follows
     * fixes. For 1004 the server's distance is still 6.1 after the move; for 1006 it changes from
     * 6.4 to the length measured along the track.
     */
    @Test
    fun theTrackMovesTheDriverAndGivesAnEstimateOnlyDuringTheTrip() {
        // heading to the start (1004): the terminal is created, a track added and reported; no estimate
        val toStart = open("1004")
        // Setup is done once the server holds a nonzero driver track id.
        idleUntil { server.order("1004")!!.trackIdDriver != 0L }
        assertTrue(fragment(toStart).terminalId > 0)
        assertEquals(fragment(toStart).trackIdDriver, server.order("1004")!!.trackIdDriver)
        poll { moving(toStart) != null }
        // A fix north of the start; the marker must pass latitude 30.2571 within 20 s of looper
        // time, moved in 200 ms steps.
        locate(30.2671, 120.1651)
        idleUntil(20000) { main.idleFor(Duration.ofMillis(200)); moving(toStart)!!.latitude > 30.2571 }
        idleFor(300)
        assertEquals(6.1, server.order("1004")!!.distance, 0.0)
        // controllers.last() is the 1004 screen, destroyed before the trip is opened; its host
        // stays until tearDown.
        controllers.last().destroy()

        // the trip (1006, without a track yet): the terminal is found, the trip's track added
        server.order("1006")!!.apply { trackId = 0; trackIdDriver = 0 }
        // With both ids cleared, the screen has to add a new trip track rather than reuse one.
        val trip = open("1006")
        idleUntil { server.order("1006")!!.trackId != 0L }
        assertEquals(fragment(trip).trackId, server.order("1006")!!.trackId)
        // The trip's track must not be the driver track created for 1004.
        assertNotEquals(fragment(trip).trackId, server.order("1004")!!.trackIdDriver)
        poll { moving(trip) != null }
        // The first query places the marker at latitude 30.2637.
        assertEquals(30.2637, moving(trip)!!.latitude, 0.0)
        locate(30.2737, 120.1235) // gathered into the track; the marker waits for the next query
        idleUntil(20000) { main.idleFor(Duration.ofMillis(200)); moving(trip)!!.latitude > 30.2637 } // the next query moves it
        // The marker moves toward the new fix but never past it; 1e-9 allows for floating-point
        // error.
        assertTrue(moving(trip)!!.latitude <= 30.2737 + 1e-9)
        poll { server.order("1006")!!.distance != 6.4 }
        // One degree of latitude is about 111.2 km, so the 0.01° between 30.2637 and 30.2737 gives
        // about 1.112 km, within 0.001.
        assertEquals(1.112, server.order("1006")!!.distance, 0.001) // 0.01° of latitude along the track
    }

    /**
     * Swaps the shared track client for a subclass that records the track id of each latest-point
     * and distance query, while still running the real queries.
     */
    @Test
    fun aNewTerminalStartsThePositionAndDistanceQueriesAtOnce() {
        val queried = ArrayList<Long>()
        TrackUtil::class.java.getDeclaredField("aMapTrackClient").apply { isAccessible = true }.set(TrackUtil, object : AMapTrackClient(app) {
            override fun queryLatestPoint(request: LatestPointRequest, listener: OnTrackListener) = super.queryLatestPoint(request, listener).also { queried += request.trid }
            override fun queryDistance(request: DistanceRequest, listener: OnTrackListener) = super.queryDistance(request, listener).also { queried += request.trid }
        })
        val trip = open("1006") // driver 1 has no terminal yet; the trip's track is on the server
        idleUntil { fragment(trip).terminalId > 0 }
        // 300 ms is far short of the 10 s poll interval, so both queries here come from the
        // terminal being created.
        idleFor(300) // well before the next poll
        // Exactly one latest-point query and one distance query, both for the same track id.
        assertEquals(listOf(1006002L, 1006002L), queried)
    }

    /**
     * Checks the recording made during a trip. It runs when the screen opens on order 1006, stops
     * and uploads once the driver reports arrival, and later polls do not upload it again.
     */
    @Test
    fun theTripIsRecordedAndTheRecordingUploadedUnderTheOrder() {
        // A MainActivity is built and registered before the order screen is opened.
        controllers += Robolectric.buildActivity(MainActivity::class.java).setup()
        val trip = open("1006")
        val recorder = RecordManager.getInstance()
        assertEquals(RecordHelper.RecordState.RECORDING, recorder.state)
        // Writes known bytes into the file being recorded, so the upload's content can be compared
        // exactly.
        recorder.recordFile!!.writeBytes(byteArrayOf(1, 2, 3)) // what the microphone gave

        click(trip, R.id.action_right_layout) // 已到达目的地
        idleUntil { server.uploads.isNotEmpty() }
        assertEquals(RecordHelper.RecordState.STOP, recorder.state)
        // The path doubles as the assertion message, so a failure shows where the file went; the
        // prefix includes the order id.
        assertTrue(server.uploads[0].path, server.uploads[0].path.startsWith("android/zalneno.hzy.app/audio/1006/"))
        assertArrayEquals(byteArrayOf(1, 2, 3), server.uploads[0].bytes)
        // poll { true } only moves the clock to the next poll and lets it run; two rounds give two
        // chances for a second upload.
        repeat(2) { poll { true }; idleFor(500) } // each poll in status 4 stops the recorder again: no new upload
        assertEquals(1, server.uploads.size)
    }

    /**
     * With order 1005 moved to status 4 behind the screen's back, the server refuses both action
     * buttons. The popup stays closed, the labels and title keep their waiting-stage values, and
     * the server status stays 4.
     */
    @Test
    fun aRefusedUpdateLeavesThePanelAsItWas() {
        val deal = open("1005") // waiting for the customer, the wait running
        assertEquals("暂停等待", text(deal, R.id.action_text_left))
        server.order("1005")!!.status = 4 // changed elsewhere: the server refuses both
        for (button in listOf(R.id.action_left_layout, R.id.action_right_layout)) {
            ShadowToast.reset()
            click(deal, button)
            // Waits for the refusal toast rather than a label change, because the labels must not
            // change.
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertFalse(deal.popWindow()!!.isShowing)
            assertEquals("暂停等待", text(deal, R.id.action_text_left))
            assertEquals("已接到客户，开始行程", text(deal, R.id.action_text_right))
            assertEquals("等待客户", title(deal))
        }
        // Only the last refusal's toast is checked, and the server keeps the status the test gave
        // it.
        assertEquals("订单状态已变化", ShadowToast.getTextOfLatestToast())
        assertEquals(4, server.order("1005")!!.status)
    }
}
