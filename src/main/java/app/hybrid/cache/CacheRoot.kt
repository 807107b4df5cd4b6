/*
 * Resolves the hybrid cache directory once, when this object first loads.
 */
package app.hybrid.cache

import java.io.File

object CacheRoot {
    val dir: File = CacheDirs.getCacheFile()
}
