/*
 * Tests the offline web package cache from end to end. The cache takes the config fetched at
 * start, then a newer config served from a temporary server on the shop's port; it downloads and
 * installs packages into CacheRoot, and the web view client serves the installed files. withServer
 * replaces the shop with a handler that records each requested path in asked and serves a fixed
 * map of bodies. await polls with the main looper idled, because downloads and installs complete
 * on other threads. The test seeds an installed version 1 of two packages, then checks which zips
 * are fetched, that an archive with an entry leading outside its folder installs nothing, and
 * which URLs the page's client answers from the cache.
 */
package app.hybrid.cache

import android.os.Looper
import app.config.ConfigLocator
import app.config.Preferences
import app.link.UrlRouter
import app.test.PhoneRunner
import app.test.Shop
import app.test.Screens
import com.norlarix.xfk.R
import com.norlarix.xfk.hybrid.WebViewActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Offline web packages: the config comes from its setting's URL at start; here the shop's server is
 * swapped for one that lists packages, then restarted.
 */
@RunWith(PhoneRunner::class)
class OfflinePackageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shop's port, passed in as a system property, so package download URLs reach the server
     * that withServer runs on it.
     */
    private val port = System.getProperty("xfk.port").toInt()
    /**
     * Paths the temporary server was asked for; handler threads add to the list, so writes are
     * synchronized.
     */
    private val asked = mutableListOf<String>()


    @After
    fun restoreTheShop() {
        // Restores the default config so a package config set by a test does not carry over to
        // later tests.
        HybridManager.config = HybridConfig.getDefault()
    }

    private fun await(what: String, check: () -> Boolean) {
        // Gives each wait 20 s, idling the main looper every 20 ms so posted work can progress,
        // and fails with the name of what was awaited.
        val end = System.currentTimeMillis() + 20000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /**
     * Builds a zip in memory with one entry per name and text pair, for the server to return.
     */
    private fun zip(vararg entries: Pair<String, String>) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> entries.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()) } }
    }.toByteArray()

    /**
     * One package entry of the config: every package targets host h5.example under /name/ and
     * downloads from /pkg/name.zip on the shop's port.
     */
    private fun pkg(name: String, version: Int, enable: Boolean = true) =
        """{"name":"$name","enable":$enable,"version":$version,"host":["h5.example"],"path":"/$name/","downloadUrl":"http://localhost:$port/pkg/$name.zip"}"""

    /** Serves [files] by path on the shop's port while [block] runs, then starts the shop again. */
    private fun withServer(files: Map<String, ByteArray>, block: () -> Unit) = Shop.stopped({ ex ->
        synchronized(asked) { asked += ex.requestURI.path }
        val body = files[ex.requestURI.path]
        // Unknown paths get 404 with length -1, which HttpServer treats as no body.
        ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let { ex.responseBody.write(it) }
        ex.close()
    }, block)

    @Test
    fun newerPackagesAreInstalledAndServeTheirPagesOffline() {
        val config = File(CacheDirs.cacheDir, "config.json")
        // Waits for the start's download to write the config and replace the default one; the file
        // is then read to show that this config was disabled.
        await("the start's config download") { config.exists() && HybridManager.config !== HybridConfig.getDefault() }
        assertFalse(JSONObject(config.readText()).getBoolean("enable"))

        // Seeds installed version 1 of shop and same, plus a file in shop's folder that the new
        // version does not contain.
        File(CacheRoot.dir, "shop.json").writeText(pkg("shop", 1))
        File(CacheRoot.dir, "same.json").writeText(pkg("same", 1))
        File(CacheRoot.dir, "shop/stale").mkdirs()
        File(CacheRoot.dir, "shop/stale/old.js").writeText("old")
        val configPath = pathOf(ConfigLocator.getConfig().hybridConfigUrl)
        // In the new config, shop moves to version 2, same stays at 1, off is disabled, and evil's
        // zip holds an entry that leads out of its folder through ../.
        val files = mapOf(
            configPath to """{"enable":true,"pathWhiteList":[{"path":"/shop/api"}],"packages":[${pkg("shop", 2)},${pkg("same", 1)},${pkg("off", 3, false)},${pkg("evil", 1)}]}""".toByteArray(),
            "/pkg/shop.zip" to zip("shop/index.html" to "<html>shop</html>", "shop/js/app.js" to "run()", "shop/api/x.json" to "{}"),
            "/pkg/evil.zip" to zip("evil/index.html" to "x", "../evil.txt" to "x")
        )
        withServer(files) {
            HybridManager.downloadConfig(app)
            await("the shop package installed") { File(CacheRoot.dir, "shop.json").readText().contains("\"version\":2") }
            await("the evil package rejected") { "/pkg/evil.zip" in asked && !File(CacheRoot.dir, "evil.zip").exists() }
        }
        // Compared as a sorted set because request order varies; only shop and evil are fetched,
        // so an unchanged version and a disabled package are skipped.
        assertEquals(listOf(configPath, "/pkg/evil.zip", "/pkg/shop.zip"), asked.toSortedSet().toList())
        assertFalse(File(CacheRoot.dir, "evil.json").exists())
        // Neither the evil package's record nor a file one level above the cache root gets
        // written.
        assertFalse(File(CacheRoot.dir.parentFile, "evil.txt").exists())

        UrlRouter.handleUrl(app, "https://h5.example/shop/list")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Screens.nextStarted()!!).setup().get()
        val web = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        fun served(url: String) = client.shouldInterceptRequest(web, url)?.let { it.mimeType + " " + it.data.reader().readText() }
        assertEquals("text/html <html>shop</html>", served("https://h5.example/shop/list"))
        assertEquals("application/javascript run()", served("https://h5.example/shop/js/app.js"))
        // The leftover file from version 1 is not served after the upgrade; paths under the
        // white-listed /shop/api, other hosts and non-HTTP URLs are also left to the network.
        assertNull(served("https://h5.example/shop/stale/old.js"))
        assertNull(served("https://h5.example/shop/api/x.json"))
        assertNull(served("https://other.example/shop/list"))
        assertNull(served("data:text/html,hi"))
    }

    private fun pathOf(url: String) = android.net.Uri.parse(url).path!!
}
