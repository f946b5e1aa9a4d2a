/*
 * Tests the shared base activity layer through two screens. The first is JijiaguizeActivity,
 * started with a title. The second is QueryScreen, a minimal AppBaseActivity whose getData work
 * the test swaps in and whose callbacks record what they saw into dealt. Page-state checks read
 * the state view laid next to root_layout, and the queryDB checks follow the strings dealt
 * collects while idleUntil pumps the main looper. The remaining tests cover the loading dialog,
 * the login checks against stored sessions, and the call-phone permission path.
 */
package zalneno.hzy.app

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.util.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.main.JijiaguizeActivity
import zalneno.hzy.app.util.isNoLoginToLogin
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseLayerTest {

    /**
     * The title extra is what the screen shows in title_tip_text, as the first test checks.
     */
    private fun startRules() = Robolectric.buildActivity(JijiaguizeActivity::class.java,
        Intent().putExtra("title", "出行计价规则说明")).setup().get()

    /** The visible state view laid over the content, at the content's size: its text. */
    private fun stateText(activity: JijiaguizeActivity): String {
        val content = activity.findViewById<NestedScrollView>(R.id.root_layout)
        val parent = content.parent as android.view.ViewGroup
        val state = parent.getChildAt(parent.indexOfChild(content) + 1) as android.view.ViewGroup
        assertEquals(View.VISIBLE, state.visibility)
        // Idles 50 ms so the state view is laid out before its height is compared with the
        // content's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(state.height > 0 && state.height == content.height)
        return (0 until state.childCount).map { state.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString()
    }

    @Test
    fun pageStatesSwitch() {
        val rules = startRules()
        assertEquals("出行计价规则说明", rules.findViewById<TextView>(R.id.title_tip_text).text.toString())
        assertTrue(rules.emptyContentVisible())

        rules.showEmptyLoading()
        assertTrue(rules.emptyLoadingIsVisible())
        assertEquals("加载中...", stateText(rules))
        // A null message falls back to weizhi_cuowu_text, and the content is left INVISIBLE rather
        // than GONE while the failure shows.
        rules.showEmptyFailView(null, R.drawable.ic_no_data)
        assertEquals(rules.getString(R.string.weizhi_cuowu_text), stateText(rules))
        assertEquals(View.INVISIBLE, rules.findViewById<View>(R.id.root_layout).visibility)
        // a failure only replaces loading: content that is shown stays
        rules.showEmptyContentView()
        assertFalse(rules.emptyContentVisible())

        rules.showEmptyLoading()
        rules.showEmptyContentView()
        assertTrue(rules.emptyContentVisible())
        assertEquals(View.VISIBLE, rules.findViewById<View>(R.id.root_layout).visibility)
        rules.showEmptyFailView("断网了", R.drawable.ic_no_data)
        assertTrue(rules.emptyContentVisible())

        rules.showEmptyNoDataView()
        assertEquals(rules.getString(R.string.no_data_text), stateText(rules))
    }

    @Test
    fun queryDbWorksOffTheMainThreadAndEndsWithTheScreen() {
        val screen = Robolectric.buildActivity(QueryScreen::class.java).setup()
        // queryDB(false) leads to getData off the main looper, so the first entry records false,
        // and dealData then receives the same flag.
        screen.get().queryDB(false)
        idleUntil { screen.get().dealt.size == 2 }
        assertEquals(listOf("data on main: false", "dealt false"), screen.get().dealt)

        screen.get().dealt.clear()
        // A throwing work makes queryDB end in dealError instead of dealData; called with no
        // argument, the flag is true.
        screen.get().work = { throw IllegalStateException("bad data") }
        screen.get().queryDB()
        idleUntil { screen.get().dealt.size == 2 }
        assertEquals("error true", screen.get().dealt[1])

        screen.get().dealt.clear()
        // A 300 ms job outlives the screen: destroying it before the work ends must leave neither
        // callback run, even after 500 ms of idling.
        screen.get().work = { Thread.sleep(300) }
        screen.get().queryDB()
        screen.pause().stop().destroy()
        idleFor(500)
        assertTrue(screen.get().dealt.toString(), screen.get().dealt.none { it.startsWith("dealt") || it.startsWith("error") })
    }

    @Test
    fun loadingDialogShowsAndHides() {
        val rules = startRules()
        rules.showDialogLoading(true)
        assertTrue(rules.popWindow()!!.isShowing)
        rules.showDialogLoading(false)
        assertFalse(rules.popWindow()!!.isShowing)
    }

    @Test
    fun loginChecksNeedTokenPhoneAndBaseInfo() {
        storeSession()
        val rules = startRules()
        assertTrue(rules.isNoLoginToLogin())
        assertTrue(rules.isLoginOnly())

        // Without base info, isNoLoginToLogin fails and shows the 请先登录 toast; an empty token makes
        // isLogin fail too, and the reset before it shows that this toast is a new one.
        storeSession(hasBaseInfo = 0)
        assertFalse(rules.isNoLoginToLogin())
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        storeSession(token = "")
        ShadowToast.reset()
        assertFalse(rules.isLogin())
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callPhoneDialsWhenGrantedAndExplainsWhenDenied() {
        val rules = startRules()
        // With CALL_PHONE granted, the call goes straight to an ACTION_DIAL intent with a tel:
        // URI.
        shadowOf(rules.application).grantPermissions(Manifest.permission.CALL_PHONE)
        AppUtil.callPhoneToActivity(rules, "13800000002")
        val dial = shadowOf(rules).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000002", dial.data.toString())

        // Once the permission is denied, the same call requests it instead; the denial is fed back
        // through onRequestPermissionsResult with the request's own code, which must end in an
        // explaining dialog and no dial.
        shadowOf(rules.application).denyPermissions(Manifest.permission.CALL_PHONE)
        AppUtil.callPhoneToActivity(rules, "13800000002")
        val request = shadowOf(rules).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        rules.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).message.contains("打电话权限"))
        assertNotEquals(Intent.ACTION_DIAL, shadowOf(rules).nextStartedActivity?.action)
    }
}

/** A screen whose work for queryDB is given by the test. */
class QueryScreen : zalneno.hzy.app.base.AppBaseActivity() {
    /**
     * Set by each test before queryDB; it runs inside getData, so its throw or delay is what
     * queryDB sees.
     */
    var work: () -> Unit = {}
    /**
     * Callback record in call order, written from getData and from the callbacks and read by the
     * test.
     */
    val dealt = ArrayList<String>()

    /**
     * The state views cover root_layout from the rules screen's layout, so the page-state
     * switching has content to cover.
     */
    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)
    override fun getLayoutId() = R.layout.main_activity_jijiaguize
    override fun initView() {}
    override fun getData(isFirst: Boolean) {
        // The thread check is recorded before work runs, so a throwing work still leaves this
        // first entry.
        dealt += "data on main: ${android.os.Looper.myLooper() == android.os.Looper.getMainLooper()}"
        work()
    }

    override fun dealData(isFirst: Boolean) {
        dealt += "dealt $isFirst"
    }

    override fun dealError(isFirst: Boolean) {
        dealt += "error $isFirst"
    }
}
