/*
 * Provides one shared string ValueCallback that ignores every value it receives.
 */
package app.hybrid

import com.tencent.smtt.sdk.ValueCallback

internal object EmptyValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = Unit
}
