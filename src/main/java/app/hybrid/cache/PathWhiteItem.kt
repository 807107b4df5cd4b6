package app.hybrid.cache

import com.google.gson.annotations.SerializedName

/**
 * A path prefix; any request path starting with it bypasses offline packages.
 */
data class PathWhiteItem(
    @SerializedName("path")
    var path: String
) {

    override fun toString(): String {
        return "PathWhite(path=$path)"
    }

}
