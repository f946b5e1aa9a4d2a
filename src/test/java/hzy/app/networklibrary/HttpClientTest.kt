/*
 * Exercises HttpClient and HttpClientInstance against a local CbdriverServer that setUp starts and
 * tearDown stops around each test. The session written by storeSession decides which token and
 * user each call carries. Two tests call the API directly and block on the first emission of the
 * returned observable. The other two build TongjiActivity and read the state view that sits next
 * to its content. Because those answers arrive on network threads, idleUntil drives the main
 * looper until the awaited view state shows.
 */
package hzy.app.networklibrary

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cbdriver.CbdriverServer
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpClientInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.R
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.main.TongjiActivity
import zalneno.hzy.app.pointServerAt
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private lateinit var server: CbdriverServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun createSendsTheStoredTokenAndReadsNullTextAsEmpty() {
        storeSession(token = "token-driver-2", phone = "13800000002", userId = 2, hasBaseInfo = 0)
        // toBlocking().first() waits for the single answer on the test thread, so no looper idling
        // is needed here.
        val answer = HttpClient.create().userInfo(2).toBlocking().first()
        assertEquals(200, answer.code)
        assertEquals(0, answer.data!!.status)
        // The nickname is expected as an empty string rather than null.
        assertEquals("", answer.data!!.nickname)

        storeSession(token = "token-unknown")
        // With a token the server does not know, the same call still emits an answer, and its code
        // is 401.
        assertEquals(401, HttpClient.create().userInfo(2).toBlocking().first().code)

        pointServerAt("") // no setting: the built-in server, which the token and bodies reach encrypted
        // The URL itself is the assertion message, so a failure shows what was built.
        assertTrue(HttpClient.getHttpUrl(), HttpClient.getHttpUrl().startsWith("https://"))
    }

    @Test
    fun messageHookGetsTheDecodedLog() {
        storeSession(token = "token-driver-2", phone = "13800000002", userId = 2, hasBaseInfo = 0)
        val messages = ArrayList<String?>()
        // The IHttpMessage hook receives each logged line, and the checks below look for the form
        // fields and the JSON reply text in those lines.
        val answer = HttpClientInstance().create(object : HttpClientInstance.IHttpMessage {
            override fun httpMessage(message: String?) {
                messages.add(message)
            }
        }).updateBaseInfoDj(2, "", "张三", "杭州市西湖区", "13800000002", "", "", "", "", 1, "浙A12345", "白色", "大众").toBlocking().first()
        assertEquals(200, answer.code)
        // Both fields must appear in one message with the name as plain text, which shows the
        // logged body is decoded.
        assertTrue(messages.toString(), messages.any { it!!.contains("nickname=张三") && it.contains("carNo=浙A12345") })
        assertTrue(messages.any { it!!.contains("\"code\":200") })
        // The server's own record changed, so the update reached it and set hasBaseInfo to 1.
        assertEquals(1, server.drivers.first { it.id == 2 }.hasBaseInfo)
    }

    /**
     * Takes the sibling right after root_layout in its parent as the state view and returns the
     * text of its first TextView child; the cast fails if that sibling is not a ViewGroup.
     */
    private fun stateText(activity: TongjiActivity): String {
        val content = activity.findViewById<LinearLayout>(R.id.root_layout)
        val parent = content.parent as ViewGroup
        val state = parent.getChildAt(parent.indexOfChild(content) + 1) as ViewGroup
        return (0 until state.childCount).map { state.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString()
    }

    @Test
    fun refusedAnswerShowsItsMessageAndRetryLoadsAgain() {
        // With userId 2 the screen's request is refused, and the refusal's message is shown as the
        // state text.
        storeSession(userId = 2)
        val activity = Robolectric.buildActivity(TongjiActivity::class.java).setup().get()
        idleUntil { !activity.emptyLoadingIsVisible() }
        assertEquals("用户信息不符", stateText(activity))

        storeSession(userId = 1)
        val content = activity.findViewById<LinearLayout>(R.id.root_layout)
        (content.parent as ViewGroup).getChildAt((content.parent as ViewGroup).indexOfChild(content) + 1).performClick()
        idleUntil { activity.emptyContentVisible() }
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals("今日接单：3单", activity.findViewById<TextView>(R.id.dingdan_num_text).text.toString())
    }

    @Test
    fun failedConnectionAndExpiredTokenShowTheirFailure() {
        storeSession()
        // Binding port 0 and closing it at once yields a local port that was just freed and that
        // nothing listens on, so connecting fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        pointServerAt("http://127.0.0.1:$closedPort/cbdriver/")
        val offline = Robolectric.buildActivity(TongjiActivity::class.java).setup().get()
        idleUntil { !offline.emptyLoadingIsVisible() }
        assertEquals("网络连接失败，请稍后重试", stateText(offline))

        pointServerAt(server.baseUrl)
        // The expired token gives its own failure text and also raises the 请先登录 toast.
        storeSession(token = "token-expired")
        val expired = Robolectric.buildActivity(TongjiActivity::class.java).setup().get()
        idleUntil { !expired.emptyLoadingIsVisible() }
        assertEquals("登录已过期，请重新登录", stateText(expired))
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }
}
