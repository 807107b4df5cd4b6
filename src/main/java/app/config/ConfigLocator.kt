/*
 * Builds the URL set lazily on the first getConfig call and returns that same instance every time
 * after. Property changes made after the first call have no effect.
 */
package app.config

/**
 * The server URLs. Each is read once from a system property, else it points at the local server
 * on port xfk.port (default 8780).
 */
object ConfigLocator {
    class UrlConfig(val baseUrl: String, val h5BaseUrl: String, val hybridConfigUrl: String)

    private val urlConfig: UrlConfig by lazy {
        val read = { key: String, def: String -> System.getProperty(key) ?: def }
        /**
         * The port goes into all three defaults, so setting only xfk.port moves all of them
         * together. A set xfk.baseUrl replaces its default entirely.
         */
        val host = "http://localhost:" + read("xfk.port", "8780")
        UrlConfig(
            read("xfk.baseUrl", "$host/"),
            read("xfk.h5BaseUrl", "$host/h5"),
            read("xfk.hybridConfigUrl", "$host/app/hybrid/config_v2.json")
        )
    }

    @JvmStatic
    fun getConfig(): UrlConfig = urlConfig
}
