/*
 * Gson-mapped remote configuration: a master switch, path prefixes that bypass offline serving,
 * and the list of offline packages.
 */
package app.hybrid.cache

import com.google.gson.annotations.SerializedName

data class HybridConfig(
    @SerializedName("enable")
    val enable: Boolean,
    @SerializedName("pathWhiteList")
    val pathWhiteList: List<PathWhiteItem>,
    @SerializedName("packages")
    val packages: List<WebPackage>
) {

    override fun toString(): String {
        return "Config(enable=$enable, pathWhiteList=$pathWhiteList, packages=$packages)"
    }

    companion object {

        /**
         * One disabled instance with empty lists is shared, so until a downloaded config replaces
         * it no request is served offline.
         */
        private val DEFAULT = HybridConfig(false, emptyList(), emptyList())

        fun getDefault(): HybridConfig {
            return DEFAULT
        }

    }
}
