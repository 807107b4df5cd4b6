/*
 * Describes one offline package: the hosts and path prefix it serves and its folder under the
 * cache, named from its name and the Base64 form of its first host. openCachedResponse maps a
 * request path to a file in that folder, refuses anything that resolves outside it, and streams
 * the file back with a MIME type guessed from its name.
 */
package app.hybrid.cache

import android.net.Uri
import app.ext.encodeBase64
import app.ext.logD
import com.google.gson.annotations.SerializedName
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File

data class WebPackage(
    @SerializedName("name")
    var name: String?,

    @SerializedName("enable")
    var enable: Boolean,
    @SerializedName("version")
    var version: Int,
    @SerializedName("host")
    var hosts: List<String>,
    @SerializedName("path")
    var path: String,
    @SerializedName("downloadUrl")
    var downloadUrl: String?,
) {
    fun matches(uri: Uri): Boolean {
        // Hosts must match exactly, and the whole request path must start with the package path.
        return hosts.any { it == uri.host } && uri.path != null && uri.path!!.startsWith(path)
    }

    fun getCacheFile(): File {
        // Needs at least one host, because the first one names the folder.
        return CacheDirs.getCacheFile("${name}_${hosts[0].encodeBase64()}")
    }

    private fun isInsideCache(file: File): Boolean {
        val root = getCacheFile().canonicalFile
        val target = file.canonicalFile
        // The canonical form resolves "..", and the trailing separator stops a sibling folder from
        // passing. For example, root ".../a_x" rejects ".../a_xy/f.js".
        return target.path.startsWith(root.path + File.separator)
    }

    // Paths without a file extension are served from the package's index page.
    private fun getLocalFile(uri: Uri): File {
        // Only the first occurrence of the package path becomes "/": with path "/app/",
        // "/app/js/main.js" becomes "/js/main.js".
        val rawPath = uri.path.toString().replaceFirst(path, "/")
        // For example, "/detail" has no extension and becomes "/index.html", while "/js/main.js"
        // stays as it is.
        val realPath = if (MimeUtils.getFileExtensionFromUrl(rawPath).isEmpty()) "/index.html" else rawPath
        val webRoot = getCacheFile()
        val file = File(webRoot, realPath)
        // A path that names a folder is served from that folder's own index.html.
        return if (file.isDirectory) {
            File(file, "index.html")
        } else {
            file
        }
    }

    fun openCachedResponse(uri: Uri): WebResourceResponse? {
        // A disabled package reports a miss, so HybridManager moves on to the next one.
        if (!enable) return null
        val file = getLocalFile(uri)
        if (file.exists() && isInsideCache(file)) {
            // The MIME type is taken from the file that gets served, so index.html fallbacks get one.
            val mimeType = MimeUtils.guessMimeType(file.path)
            // A file whose type cannot be guessed is treated as a miss.
            if (mimeType != null) {
                logD("命中缓存: ${uri.path}")
                return WebResourceResponse(
                    mimeType,
                    Charsets.UTF_8.name(),
                    file.inputStream()
                )
            }
        }
        logD("未命中缓存: ${uri.path}")
        return null
    }

}
