package app.hybrid.cache

import android.content.Context
import android.net.Uri
import app.ext.logDebug
import app.ext.toObject
import f.i.a.c
import f.i.a.i.b
import f.n.d.a.a.d.q
import java.io.File

object HybridManager {

    /**
     * Starts disabled, so nothing is intercepted until a downloaded config has been parsed.
     */
    var config = HybridConfig.getDefault()

    private fun parseConfig(file: File) {
        logDebug(this, "开始解析配置文件")
        val config = file.readText().toObject(HybridConfig::class.java)
        config?.let {
            // The parsed config is kept even when disabled; a disabled config triggers no package
            // update checks.
            this.config = it
            if (!it.enable) return
            it.packages.forEach {
                val manager = OfflinePackageManager(it)
                manager.checkForUpdate()
            }
        }
    }

    fun downloadConfig(context: Context) {
        var url = "https://assets.example/app/hybrid/config"
        // The resulting file name is config_v2.json, and it is saved as config.json in the cache
        // root.
        url += "_v2"
        url += ".json"
        val task =
            c.a(
                url,
                CacheDirs.getCacheFile().absolutePath,
                "config.json"
            )
                .a()
        logDebug(this, "下载配置文件：$url")
        task.b { t, cause, e ->
            if (cause == f.i.a.h.e.a.COMPLETED) {
                val file = t.k()
                file?.let {
                    parseConfig(file)
                }
            }
        }
    }

    /**
     * Returns the offline package response for [uri], or null when the request should be loaded normally.
     */
    fun resolveRequest(uri: Uri): q? {
        if (!config.enable) return null
        val packages = config.packages
        // Whitelist matches are checked first, so they win over any package match.
        for (p in config.pathWhiteList) {
            if (uri.path!!.startsWith(p.path)) {
                return null
            }
        }
        // The first package that matches and has a cached file serves the response.
        for (p in packages) {
            if (p.matches(uri) && p.openCachedResponse(uri) != null) {
                return p.openCachedResponse(uri)
            }
        }
        return null
    }

}
