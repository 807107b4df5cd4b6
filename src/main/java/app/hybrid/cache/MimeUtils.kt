package app.hybrid.cache

/**
 * File extensions and MIME types of the files an offline package serves.
 */
object MimeUtils {
    /**
     * Keys are lowercase, which is why guessMimeType lowercases the extension before looking it
     * up.
     */
    private val types = mapOf(
        "html" to "text/html", "htm" to "text/html", "js" to "application/javascript",
        "css" to "text/css", "json" to "application/json", "png" to "image/png",
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif", "webp" to "image/webp",
        "svg" to "image/svg+xml", "ico" to "image/x-icon", "woff" to "font/woff",
        "woff2" to "font/woff2", "ttf" to "font/ttf", "txt" to "text/plain"
    )

    /**
     * The extension of the last path segment, without query or fragment; "" when it has none.
     */
    fun getFileExtensionFromUrl(url: String): String {
        // Example: "a/b.min.JS?v=2#top" gives the name b.min.JS and the extension JS, which
        // guessMimeType turns into js and then application/javascript.
        val name = url.substringBefore('#').substringBefore('?').substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.') else ""
    }

    fun guessMimeType(path: String?): String? {
        path ?: return null
        // A null path, a name with no dot, or an extension missing from the table all give null.
        return types[getFileExtensionFromUrl(path).lowercase()]
    }
}
