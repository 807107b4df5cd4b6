/*
 * Tests the page's downloadImage call. It must ask for storage permission and then fetch each URL
 * from a local HTTP server. When permission is granted, successful downloads are copied into the
 * DCIM folder and announced to the media scanner; when it is refused, a dialog offers to open the
 * app's settings. downloadImages drives the shared path: it opens the web page, calls the bridge,
 * answers the permission request and returns with the main looper idle. Each test then checks
 * toasts, files, broadcasts or started intents.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import app.test.PhoneRunner
import app.test.Screens
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** Saving images from the page's share.downloadImage: permission, download, DCIM copy, media scan. */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSaverTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A real 30×20 PNG, encoded once, served as the image and compared byte for byte with the
     * saved file.
     */
    private val bytes = ByteArrayOutputStream().also {
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    /**
     * Port 0 picks a free port on the loopback address; only /a.png has a handler, so any other
     * path gets the server's 404.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/a.png") { it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.use { out -> out.write(bytes) } }
        start()
    }
    private val base = "http://localhost:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /**
     * Runs the pending main-looper tasks so posted work, such as the permission request, takes
     * place.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The page asks for the images to be saved, then the user answers the permission request. */
    private fun downloadImages(granted: Boolean, vararg urls: String): Activity {
        val page = Screens.start(Intent(app, WebViewActivity::class.java).putExtra("url", "$base/page"))
        WkxfkBridge(page).call("share", "downloadImage", """{"imageUrl":[${urls.joinToString { "\"$it\"" }}]}""")
        idle()
        // Skips other started intents until the permission request appears; the assertion below
        // checks that only the storage permission was asked for.
        val request = generateSequence { Screens.nextStarted() }.first { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), names)
        if (granted) shadowOf(app).grantPermissions(*names)
        // Delivers the result as the system would, with 0 (granted) or -1 (denied) for each
        // permission, matching PackageManager's constants; granting through the shadow first makes
        // later permission checks agree.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) 0 else -1 }))
        idle()
        return page
    }

    @Test
    fun grantedImagesAreSavedToDcimAnnouncedAndToasted() {
        // The missing URL fails and a.png succeeds, so the test expects exactly one saved file and
        // two toasts, one for each outcome.
        downloadImages(true, "$base/missing.png", "$base/a.png")
        // Downloads finish off the main thread, so this polls for up to 250 × 20 ms = 5 s, idling
        // the looper each time so the toasts get posted.
        repeat(250) { if (Screens.toasts().size < 2) { Thread.sleep(20); idle() } }

        assertEquals(listOf("图片下载失败", "保存成功"), Screens.toasts())
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "xfk").listFiles()!!.single()
        // The name is matched by pattern because it contains a number the test does not fix.
        assertTrue(saved.name, saved.name.matches(Regex("xfk_\\d+\\.jpg")))
        // The downloaded bytes are stored unchanged, even though the file name ends in .jpg.
        assertArrayEquals(bytes, saved.readBytes())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data == Uri.fromFile(saved) })
    }

    @Test
    fun aPermissionRefusedForGoodOpensTheAppSettingsFromTheDialog() {
        // Gives the settings intent an activity to resolve to, so it can be started and later
        // found among the started intents.
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "com.android.settings.AppInfo" }
        })
        downloadImages(false, "$base/a.png")

        // With the permission denied, the page shows a dialog, and its positive button should
        // start the app's details settings.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        val opened = generateSequence { Screens.nextStarted() }.first { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:" + app.packageName, opened.dataString)
    }
}
