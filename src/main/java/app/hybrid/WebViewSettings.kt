package app.hybrid

import android.os.Build
import android.webkit.WebSettings
import com.tencent.smtt.sdk.WebView
import f.c.a.a.d_2

/**
 * The only version check guards the mixed-content setting, whose constant exists from API 21
 * (Lollipop).
 */
fun WebView.setupSettings() {
    val settings = settings

    settings.g(true)
    settings.l(true)
    settings.h(true)
    settings.f(true)
    settings.j(true)
    settings.d(true)
    settings.e(false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        settings.i(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
    }
    settings.c(true)
    settings.k(100)
    // Appends to whatever settings.b() returns, so each further call adds the suffix again.
    settings.m(settings.b() + " /WkXfk/" + d_2.e())
}
