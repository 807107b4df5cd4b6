/*
 * Opens a payment URL inside a transparent dialog WebView. It loads a one-line HTML page whose
 * script sets window.location, using refererUrl as the base URL so the redirect starts from the
 * referring page. Any later navigation to a weixin URL is handed to UrlRouter and closes the
 * dialog.
 */
package app.link

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.hybrid.setupSettings
import com.growingio.android.sdk.autoburry.VdsAgent
import com.norlarix.xfk.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class PayRedirectDialog(val activity: Activity, val url: String, val refererUrl: String) : Dialog(activity, R.style.ProgressHUD) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_webview)
        val webView: WebView = this.findViewById(R.id.dialog_webview)
        webView.setupSettings()
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.setBackgroundColor(Color.TRANSPARENT)
        val html = "<script>window.location.href=\"$url\";</script>"
        webView.loadDataWithBaseURL(refererUrl, html, "text/html", "utf-8", null)
        // The two analytics helpers receive exactly the same arguments as the real load above.
        VdsAgent.loadDataWithBaseURL(webView, refererUrl, html, "text/html", "utf-8", null)
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, refererUrl, html, "text/html", "utf-8", null)
        setCanceledOnTouchOutside(true)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Returning false lets the WebView load every non-weixin URL itself, and the
                // dialog stays open.
                return if (!url.startsWith("weixin")) {
                    false
                } else {
                    UrlRouter.handleUrl(activity, url)
                    dismiss()
                    true
                }
            }
        }
    }
}
