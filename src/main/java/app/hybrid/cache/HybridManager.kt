/*
 * Downloads the remote hybrid config into the cache root, parses it, replaces the shared config
 * and, when enabled, starts an update check for each package. resolveRequest then uses that config
 * to decide whether a WebView request is answered from an offline package. Until a download
 * completes and parses, the config is the disabled default, so every request loads normally.
 */
package app.hybrid.cache

import android.content.Context
import android.net.Uri
import app.config.ConfigLocator
import app.ext.logD
import app.ext.toObject
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File

object HybridManager {

    var config = HybridConfig.getDefault()

    private fun parseConfig(file: File) {
        logD("开始解析配置文件")
        // When toObject yields null, the current config stays in place.
        val config = file.readText().toObject(HybridConfig::class.java)
        config?.let {
            this.config = it
            // The config is stored even when disabled, so resolveRequest sees the switch off, but
            // no package update check starts.
            if (!it.enable) return
            it.packages.forEach {
                val manager = OfflinePackageManager(it)
                manager.checkForUpdate()
            }
        }
    }

    fun downloadConfig(context: Context) {
        // The config URL is a setting; the file is saved as config.json in the cache root.
        val url = ConfigLocator.getConfig().hybridConfigUrl
        val task =
            DownloadTask.Builder(
                url,
                CacheDirs.getCacheFile().absolutePath,
                "config.json"
            )
                .build()
        logD("下载配置文件：$url")
        // Only a COMPLETED download is parsed; any other end cause leaves the current config
        // unchanged.
        task.enqueue { t, cause, e ->
            if (cause == EndCause.COMPLETED) {
                val file = t.file
                file?.let {
                    parseConfig(file)
                }
            }
        }
    }

    /**
     * Returns the offline package response for [uri], or null when the request should be loaded normally.
     */
    fun resolveRequest(uri: Uri): WebResourceResponse? {
        if (!config.enable) return null
        val packages = config.packages
        // The path white list is checked before any package, so a listed prefix wins. For example,
        // with "/api" listed, "/api/user" always loads normally.
        for (p in config.pathWhiteList) {
            // A request with no path never matches a white list entry.
            if (uri.path?.startsWith(p.path) == true) {
                return null
            }
        }
        // Packages are tried in list order; a matching package that has no usable file falls
        // through to the next one.
        for (p in packages) {
            if (p.matches(uri)) {
                p.openCachedResponse(uri)?.let { return it }
            }
        }
        return null
    }

}
