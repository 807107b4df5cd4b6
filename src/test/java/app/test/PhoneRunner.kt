/*
 * Runs every test in a Robolectric sandbox set up more like a phone. PhoneRunner swaps in
 * PhoneEnvironment through the injector. The first construction in a JVM starts the Shop server
 * and publishes its port as the system property xfk.port. Shop and the code inside the sandbox
 * meet only through system properties, which the whole JVM shares. Before each test,
 * PhoneEnvironment gives the storage free space, then rebuilds the store, the session and the
 * reply cache for the new application.
 */
package app.test

import org.robolectric.RobolectricTestRunner
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.config.ConfigurationStrategy
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import server.ShopServer
import app.base.http.CachingCallAdapter
import app.config.Preferences
import app.session.SessionManager
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.InetSocketAddress
import javax.inject.Inject
import javax.inject.Named

/**
 * Robolectric as the app's host, which creates the manifest's content providers before
 * Application.onCreate as a phone does (the libraries' providers hand them their context).
 * It starts the shop's server replacement once per JVM on a free port and points the app at it
 * (xfk.port), unless xfk.port is given.
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(
    testClass,
    defaultInjector().bind(TestEnvironmentSpec::class.java, TestEnvironmentSpec(PhoneEnvironment::class.java)).build()
) {
    init {
        // The lock lets concurrent runner constructions start at most one server, and the null
        // check keeps a port given on the command line.
        synchronized(PhoneRunner::class.java) {
            if (System.getProperty("xfk.port") == null) System.setProperty("xfk.port", Shop.start(0).toString())
        }
    }
}

/** The shop's server replacement, reached across the sandbox through system properties. */
object Shop {
    /**
     * Starts it on [port] (0: a free one) and returns the port. xfk.devices: the push client ids it was
     * told of; xfk.server: a Runnable that stops it.
     */
    fun start(port: Int): Int = ShopServer(port).let {
        // Put straight into the Properties map because the values are a live collection and a
        // Runnable, which System.setProperty would not accept; readers cast them back.
        System.getProperties()["xfk.devices"] = it.devices
        System.getProperties()["xfk.server"] = Runnable(it::stop)
        it.port
    }

    /** Runs [block] with the shop stopped, and [handler] answering on its port when given; then starts the shop again. */
    fun stopped(handler: HttpHandler? = null, block: () -> Unit) {
        // The shop restarts on this same port, so the app, which stays pointed at xfk.port,
        // reaches it again.
        val port = System.getProperty("xfk.port")!!.toInt()
        (System.getProperties()["xfk.server"] as Runnable).run()
        val other = handler?.let { HttpServer.create(InetSocketAddress("localhost", port), 0).apply { createContext("/", it); start() } }
        try {
            block()
        } finally {
            other?.stop(0)
            start(port)
        }
    }
}

class PhoneEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init {
        // Makes the manifest's content providers be created before Application.onCreate.
        setInstallContentProviders(true)
    }

    /**
     * A phone's storage has free space (OkDownload checks it before it writes a download). Each test
     * is a fresh install: Robolectric keeps the app's singletons between tests, so the store and the
     * session are opened anew over the new app's data, and the replies kept in memory are gone.
     */
    override fun setUpApplicationState(tmpDirName: String?, config: ConfigurationStrategy.Configuration?, appManifest: AndroidManifest?) {
        // Registers 1,048,576 blocks at the root, of which 524,288 are free and available.
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
        super.setUpApplicationState(tmpDirName, config, appManifest)
        // Done after super, so the store and the session are rebuilt for the application just
        // created rather than for the previous test's.
        Preferences.kv = MMKV.defaultMMKV()
        SessionManager.instance = null
        CachingCallAdapter.clearCache()
    }
}
