/*
 * Resolves files under the app's internal files directory at hybrid/cache, creating that directory
 * on each access if it is missing.
 */
package app.hybrid.cache

import app.base.AppConfig
import java.io.File

object CacheDirs {
    val cache = mutableMapOf<String, File>()

    val cacheDir: File
        get() {
            // The getter rebuilds and checks the directory every time, so it needs AppConfig's
            // context to be ready.
            val dir = File(AppConfig.getContext().filesDir, "hybrid/cache")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

    fun getCacheFile(name: String? = null): File {
        // With no name the result is the cache directory itself.
        return File(cacheDir, name.orEmpty())
    }

}
