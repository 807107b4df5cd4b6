package app.test

import org.robolectric.RobolectricTestRunner
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import javax.inject.Inject
import javax.inject.Named

/**
 * Robolectric as the app's host, which creates the manifest's content providers before
 * Application.onCreate as a phone does (the libraries' providers hand them their context).
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(
    testClass,
    defaultInjector().bind(TestEnvironmentSpec::class.java, TestEnvironmentSpec(PhoneEnvironment::class.java)).build()
)

class PhoneEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init {
        setInstallContentProviders(true)
    }
}
