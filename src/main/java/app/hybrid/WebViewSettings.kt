/*
 * Configures a Tencent X5 WebView for hybrid pages: it enables JavaScript and DOM storage, fits
 * wide pages to the screen, allows pinch zoom without on-screen buttons, blocks mixed content
 * where supported, allows file access, fixes text scaling and tags the user agent with the app
 * version.
 */
package app.hybrid

import android.os.Build
import android.webkit.WebSettings
import com.tencent.smtt.sdk.WebView
import com.blankj.utilcode.util.AppUtils

fun WebView.setupSettings() {
    val settings = settings

    settings.setJavaScriptEnabled(true)
    settings.setUseWideViewPort(true)
    settings.setLoadWithOverviewMode(true)
    settings.setDomStorageEnabled(true)
    settings.setSupportZoom(true)
    settings.setBuiltInZoomControls(true)
    settings.setDisplayZoomControls(false)
    // Mixed content mode exists only from API 21, so older devices keep the engine's default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
    }
    settings.setAllowFileAccess(true)
    // A fixed 100 percent zoom makes page text ignore the system font scale.
    settings.setTextZoom(100)
    // Appends to whatever getUserAgentString() returns, so each further call adds the suffix again.
    settings.setUserAgentString(settings.getUserAgentString() + " /WkXfk/" + AppUtils.getAppVersionName())
}
