/*
 * Drives UploadInfoActivity under Robolectric against a CbdriverServer started in the same
 * process. Each test stores a session, opens the form, fills its six text fields and answers each
 * photo picker with a freshly written PNG. It then taps the confirm view and checks the server's
 * recorded uploads, its live driver record, the latest toast and which activities were started.
 * All helpers share the lateinit server, so startServer must run before any server assertion.
 * Results that depend on the app's network work are awaited with idleUntil before being asserted.
 */
package zalneno.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import cbdriver.CbdriverServer
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.view.photo.PhotoUploadLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import zalneno.hzy.app.click
import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.main.TongjiActivity
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession
import java.io.File

/** The driver-info form, under the start command's graphics (NATIVE): photos are really decoded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadInfoTest {
    /**
     * Every test assigns this, through startForm or directly; stop() reads it after each test, so
     * a test that never sets it fails in teardown with an uninitialised lateinit.
     */
    private lateinit var server: CbdriverServer

    @After
    fun stop() = server.stop()

    /** The base-info form of driver 2 (no base info yet), as the workbench opens it. */
    private fun startForm(): UploadInfoActivity {
        server = startServer()
        // The token is what the server uses to find the driver behind each request. hasBaseInfo =
        // 0 is the state the submit tests expect to become 1.
        storeSession(token = "token-driver-2", phone = "13800000002", userId = 2, hasBaseInfo = 0)
        // Granted before the activity is built, so any storage permission check the form makes
        // when a photo view is clicked passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // entryType selects the base-info entry. setup() takes the activity through create, start
        // and resume, so its views exist for the helpers below.
        return Robolectric.buildActivity(UploadInfoActivity::class.java,
            Intent().putExtra("entryType", UploadInfoFragment.ENTRY_TYPE_BASE_INFO)).setup().get()
    }

    private fun UploadInfoActivity.text(id: Int) = findViewById<EditText>(id)

    /**
     * The plate can be overridden, as in the validation test, which passes a plate missing the
     * letter after its first character.
     */
    private fun UploadInfoActivity.fill(plate: String = "浙B12345") {
        text(R.id.xingming_text).setText("李师傅")
        text(R.id.jiatingzhuzhi_text).setText("杭州市滨江区江南大道1号")
        text(R.id.lianxidianhua_text).setText("13800000002")
        text(R.id.chepaihao_text).setText(plate)
        text(R.id.cheshenyanse_text).setText("黑色")
        text(R.id.cheliangxinghao_text).setText("丰田卡罗拉")
    }

    /** Clicks [slot], answers the picker it opens with a new small image file and returns the file. */
    private fun UploadInfoActivity.pick(slot: View, n: Int): File {
        click(slot)
        // The click must have started an activity for a result; otherwise this is null and the
        // next line throws.
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val file = File.createTempFile("photo$n-", ".png").apply { deleteOnExit() }
        // The bitmap is one pixel high and n+1 pixels wide: n = 0 gives width 1 and n = 4 gives
        // width 5. That makes each file's bytes distinct, and the decoded width identifies which
        // file a slot shows.
        file.outputStream().use { Bitmap.createBitmap(n + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers RESULT_OK with the file's Uri as if the picker had returned it.
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(n + 1, shownWidth(slot)) // shown in its slot
        return file
    }

    /** The width of the image that a photo view (the avatar or a slot) shows. */
    private fun shownWidth(photo: View) = (((photo as ViewGroup).getChildAt(0) as ImageView).drawable as? BitmapDrawable)?.bitmap?.width

    /**
     * Child 0 and child 1 are the layout's two photo cells. The tests map them to
     * cardFront/cardBack for layout_photo_upload and to driveCertificateMain/Vice for
     * layout_photo_upload_jsz.
     */
    private fun UploadInfoActivity.slot(id: Int, index: Int) = (findViewById<PhotoUploadLayout>(id) as ViewGroup).getChildAt(index)

    /** Picks the head icon, both ID card sides and both licence pages, in that order. */
    private fun UploadInfoActivity.pickAll(): List<File> = listOf(
        pick(findViewById(R.id.header_view_layout), 0),
        pick(slot(R.id.layout_photo_upload, 0), 1), pick(slot(R.id.layout_photo_upload, 1), 2),
        pick(slot(R.id.layout_photo_upload_jsz, 0), 3), pick(slot(R.id.layout_photo_upload_jsz, 1), 4))

    /** The activities started (not for a result) since the last call. */
    private fun Activity.started() = generateSequence { shadowOf(this).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * confirm_text is the submit control for every test.
     */
    private fun UploadInfoActivity.submit() = click(findViewById(R.id.confirm_text))

    @Test
    fun driverFillsPicksAndSubmits() {
        val form = startForm()
        form.fill()
        val files = form.pickAll()
        form.submit()
        // This is the server's own Driver object, so later requests that update it show up here
        // without a reload.
        val driver = server.drivers.first { it.id == 2 }
        // getHasBaseInfo reading 1 is taken as the end of the submit chain; only then are the
        // server's fields checked.
        idleUntil { getHasBaseInfo(form) == 1 }
        assertEquals(1, driver.hasBaseInfo)

        // Uploaded one after another: head icon, ID card front and back, licence main and vice.
        assertEquals(5, server.uploads.size)
        // Five distinct byte contents prove the widths 1 to 5 made every PNG unique. Without that,
        // the per-index byte comparison below would not prove the upload order.
        assertEquals(5, files.map { it.readBytes().toList() }.toSet().size)
        files.forEachIndexed { i, f -> assertArrayEquals(f.readBytes(), server.uploads[i].bytes) }
        assertTrue(server.uploads.all { it.path.startsWith("android/zalneno.hzy.app/image/") })
        // Each stored URL is baseUrl with /cbdriver/ replaced by /oss/, plus the upload path. They
        // are listed in upload order: head icon, card front, card back, licence main, licence
        // vice.
        assertEquals(server.uploads.map { server.baseUrl.replace("/cbdriver/", "/oss/") + it.path }, listOf(driver.headIcon, driver.cardFront, driver.cardBack, driver.driveCertificateMain, driver.driveCertificateVice))
        assertEquals(listOf("李师傅", "杭州市滨江区江南大道1号", "13800000002", "浙B12345", "黑色", "丰田卡罗拉"),
            listOf(driver.nickname, driver.address, driver.tel, driver.carNo, driver.carColor, driver.carModel))

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // popWindow() must exist after a submit, hence the !!; it is expected to be dismissed once
        // the chain ends.
        assertFalse(form.popWindow()!!.isShowing)
        // started() drains the recorded starts, so each call sees only those since the previous
        // call.
        assertTrue(MainActivity::class.java.name in form.started())
    }

    @Test
    fun checksStopAtFirstMissingOrWrongField() {
        val form = startForm()
        // With nothing filled in, the avatar is the first check to fail, ahead of every text
        // field.
        form.submit()
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast())
        form.pick(form.findViewById(R.id.header_view_layout), 0)
        form.submit()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())

        // All text fields are now valid except the plate, so the plate check is the one that
        // fails.
        form.fill(plate = "浙12345")
        form.submit()
        assertEquals("请输入真实的车牌号", ShadowToast.getTextOfLatestToast())

        form.text(R.id.chepaihao_text).setText("浙B12345")
        form.pick(form.slot(R.id.layout_photo_upload, 0), 1)
        form.pick(form.slot(R.id.layout_photo_upload, 1), 2)
        form.pick(form.slot(R.id.layout_photo_upload_jsz, 0), 3)
        // Only the licence back slot is empty, so that is the remaining check to fail.
        form.submit()
        assertEquals("请上传驾驶证反面", ShadowToast.getTextOfLatestToast())

        // Nothing was sent: no upload, no change on the server, no workbench.
        assertTrue(server.uploads.isEmpty())
        assertNull(server.drivers.first { it.id == 2 }.nickname)
        assertFalse(MainActivity::class.java.name in form.started())
    }

    @Test
    fun uploadFailureEndsChainAndKeepsForm() {
        val form = startForm()
        form.fill()
        val files = form.pickAll()
        // files[2] is the ID card back, the third upload. The head icon and card front go through
        // before it fails, which gives the two uploads asserted below.
        files[2].delete()
        form.submit()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast())
        assertFalse(form.popWindow()!!.isShowing)
        // Nothing after the failed file is uploaded, and updateBaseInfo is never called, so
        // hasBaseInfo stays 0 and nickname stays null.
        assertEquals(2, server.uploads.size)
        assertEquals(0, server.drivers.first { it.id == 2 }.hasBaseInfo)
        assertNull(server.drivers.first { it.id == 2 }.nickname)
        assertEquals(0, getHasBaseInfo(form))
        assertFalse(MainActivity::class.java.name in form.started())
        // The text entered before the failure is still in the form, so the driver can retry
        // without retyping.
        assertEquals("李师傅", form.text(R.id.xingming_text).text.toString())

        // The kept form goes on with a new ID card back.
        val back = form.pick(form.slot(R.id.layout_photo_upload, 1), 5)
        form.submit()
        val driver = server.drivers.first { it.id == 2 }
        idleUntil { getHasBaseInfo(form) == 1 }
        // single requires exactly one upload with the new back's bytes, and cardBack must end with
        // that upload's path.
        assertTrue(driver.cardBack!!.endsWith(server.uploads.single { it.bytes.contentEquals(back.readBytes()) }.path))
        assertTrue(MainActivity::class.java.name in form.started())
    }

    @Test
    fun userInfoEntryLoadsStoredInfo() {
        server = startServer()
        storeSession()
        val tongji = Robolectric.buildActivity(TongjiActivity::class.java).setup().get()
        click(tongji.findViewById(R.id.driver_info_text))
        // The form is built from the intent TongjiActivity started, so it gets whatever extras
        // that screen passes.
        val form = Robolectric.buildActivity(UploadInfoActivity::class.java, shadowOf(tongji).nextStartedActivity).setup().get()
        // storeSession() with its defaults is expected to log in as driver 1, whose stored info
        // the form loads.
        val driver = server.drivers.first { it.id == 1 }
        idleUntil { form.text(R.id.xingming_text).text.isNotEmpty() }
        // The stored photos show: the stand-in serves its 120×80 image for them.
        val photoViews = listOf(form.findViewById<View>(R.id.header_view_layout)) +
            listOf(R.id.layout_photo_upload, R.id.layout_photo_upload_jsz).flatMap { id -> listOf(form.slot(id, 0), form.slot(id, 1)) }
        idleUntil { photoViews.all { shownWidth(it) == 120 } }

        assertEquals(listOf(driver.nickname, driver.address, driver.tel, driver.carNo, driver.carColor, driver.carModel),
            listOf(R.id.xingming_text, R.id.jiatingzhuzhi_text, R.id.lianxidianhua_text, R.id.chepaihao_text,
                R.id.cheshenyanse_text, R.id.cheliangxinghao_text).map { form.text(it).text.toString() })
        val card = form.findViewById<PhotoUploadLayout>(R.id.layout_photo_upload)
        val licence = form.findViewById<PhotoUploadLayout>(R.id.layout_photo_upload_jsz)
        // headIconJust and headIconBack hold the stored URLs for the front/main and back/vice
        // cells.
        assertEquals(listOf(driver.cardFront, driver.cardBack, driver.driveCertificateMain, driver.driveCertificateVice),
            listOf(card.headIconJust, card.headIconBack, licence.headIconJust, licence.headIconBack))

        // Stored photos are sent back as they are, with no upload.
        val photos = listOf(driver.headIcon, driver.cardFront, driver.cardBack, driver.driveCertificateMain, driver.driveCertificateVice)
        // Only the car colour changes, so the submit must resend the five stored photo URLs
        // unchanged.
        form.text(R.id.cheshenyanse_text).setText("银色")
        form.submit()
        // The wait is on the live Driver object, which the server updates when the request
        // arrives.
        idleUntil { driver.carColor == "银色" }
        // An empty upload list shows that photos loaded from URLs are not uploaded again.
        assertTrue(server.uploads.isEmpty())
        assertEquals(photos, listOf(driver.headIcon, driver.cardFront, driver.cardBack, driver.driveCertificateMain, driver.driveCertificateVice))
    }
}
