/*
 * Hosts a HybridWebView in a fragment and links it to the app. initData wires the client callbacks
 * that drive two progress bars and an error page. It also subscribes to the app-wide RxBus:
 * NamedJson posts become DOM CustomEvents in the page, and ToolBarHolder posts show or hide the
 * toolbar. Last, it loads the URL from getInitialUrl with identifying headers. Pause and
 * visibility post pageOnPause and pageOnResume NamedJson events, which return through the same
 * subscription into the page. isLoadError carries a failure from onReceivedError to
 * onPageFinished, and onDestroyView destroys the WebView.
 */
package com.norlarix.xfk.hybrid

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core.DeviceInfo
import app.event.RxBus
import app.ext.gone
import app.ext.runOnMainThread
import app.ext.show
import app.hybrid.NamedJson
import app.hybrid.bridge.JsApiHandler.JsCallbackSender.escapeForJs
import app.hybrid.ToolBarHolder
import app.hybrid.cache.HybridManager
import app.link.UrlRouter
import app.session.SessionManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.base.BaseFragment
import com.norlarix.xfk.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.functions.Consumer

open class WebViewFragment : BaseFragment() {

    /**
     * The layout must contain refresh, webView, tool_bar, progressBar, progressBarCenter and
     * error_page, because the callbacks look each one up with requireView.
     */
    override fun getLayoutId() = R.layout.fragment_main

    override fun initData() {
        super.initData()

        requireView().findViewById<TextView>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                VdsAgent.onClick(this, v)
                requireView().findViewById<HybridWebView>(R.id.webView).reload()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        val webView = requireView().findViewById<HybridWebView>(R.id.webView)
        // Both clients are fields created with the fragment, so they already exist here.
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(chromeClient)
        VdsAgent.setWebChromeClient(webView, chromeClient)

        // One subscription serves two event types and ignores all others; ErrorPrintConsumer only
        // prints stream errors. Name and JSON are escaped because each sits inside a single-quoted
        // JS string, and JSON.parse rebuilds the object as event.detail. For example,
        // NamedJson("pageOnResume") becomes a pageOnResume CustomEvent dispatched on document. The
        // NamedJson branch uses safe calls, so it does nothing once the view is gone.
        addSubscription(RxBus.getInstance().toObservable().subscribe(Consumer<Any> {
            if (it is NamedJson) {
                view?.findViewById<HybridWebView>(R.id.webView)?.evaluateJavascript("document.dispatchEvent(new CustomEvent('${it.name.escapeForJs()}', {detail:JSON.parse('${it.json.escapeForJs()}')}));", NoOpScriptCallback)
            }
            if (it is ToolBarHolder) {
                if (it.toolBarAppearance.show) {
                    // When shown, the toolbar is sized to the status bar height.
                    requireView().findViewById<Toolbar>(R.id.tool_bar).layoutParams.height = BarUtils.getStatusBarHeight()
                    requireView().findViewById<Toolbar>(R.id.tool_bar).visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(requireView().findViewById<Toolbar>(R.id.tool_bar), View.VISIBLE)
                } else {
                    requireView().findViewById<Toolbar>(R.id.tool_bar).visibility = View.GONE
                    VdsAgent.onSetViewVisibility(requireView().findViewById<Toolbar>(R.id.tool_bar), View.GONE)
                }
            }

        }, ErrorPrintConsumer))

        // These headers go only with this first load request, not with later navigations inside
        // the page.
        val headers = HashMap<String, String>()
        headers["xfk-uuid"] = DeviceInfo.getUuid()
        headers["xfk-app-ver"] = AppUtils.getAppVersionCode().toString()
        headers["xfk-os-type"] = "android"
        headers["xfk-os-ver"] = Build.VERSION.SDK_INT.toString()
        // The token header is left out when the session token is empty, as when no user is logged
        // in.
        if (SessionManager.getInstance().token.isNotEmpty()) {
            headers["xfk-token"] = SessionManager.getInstance().token
        }
        // The base getInitialUrl returns an empty string, so nothing loads unless a subclass
        // overrides it.
        if (ObjectUtils.isNotEmpty(getInitialUrl())) {
            val url = getInitialUrl()
            webView.loadUrl(url, headers)
            VdsAgent.loadUrl(webView, url, headers)
            SensorsDataAutoTrackHelper.loadUrl2(webView, url, headers)
        }
    }

    open fun getInitialUrl(): String {
        return ""
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            requireView().findViewById<ProgressBar>(R.id.progressBar).gone(true, true)
            requireView().findViewById<ProgressBar>(R.id.progressBarCenter).gone(true)
            // The error page stays visible only if onReceivedError flagged this load.
            requireView().findViewById<View>(R.id.error_page).gone(!isLoadError)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            requireView().findViewById<ProgressBar>(R.id.progressBar).gone(false)
            // Clearing the flag on each start means a failed earlier load doesn't leave the error
            // page up after a reload succeeds.
            isLoadError = false
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Only network failures (host lookup, connect, timeout, proxy auth) show the error
            // page; other error codes leave it unchanged.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION) {
                isLoadError = true
                requireView().findViewById<View>(R.id.error_page).show(true)
            }
        }

        // Both overloads ask HybridManager for a response; returning null lets the WebView fetch
        // the resource normally.
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
            return HybridManager.resolveRequest(request.getUrl())
        }

        override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
            return HybridManager.resolveRequest(Uri.parse(url))
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // If UrlRouter handles the URL, returning true keeps the WebView on the current page;
            // otherwise default loading goes on. mContext must be an Activity.
            if (UrlRouter.shouldOverrideUrl(mContext as Activity, view, request.getUrl().toString())) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (UrlRouter.shouldOverrideUrl(mContext as Activity, view, url)) {
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, progress: Int) {
            VdsAgent.onProgressChangedStart(view, progress)
            NBSWebChromeX5Client.initJSMonitorX5(view, progress)
            super.onProgressChanged(view, progress)
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
            // Progress runs 0 to 100 and fills the top bar; onPageFinished hides it.
            progressBar.setProgress(progress)
            VdsAgent.onProgressChangedEnd(view, progress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // no action for a title that differs from the page address
            if (view?.getUrl() != title && view?.getUrl()?.replace("(http|https)://".toRegex(), "") != title) {
            }
            // The centre spinner is hidden as soon as any title arrives, whether or not the page
            // has finished.
            requireView().findViewById<ProgressBar>(R.id.progressBarCenter).gone(true, true)
        }
    }

    /**
     * onReceivedError sets this flag, onPageStarted clears it, and onPageFinished reads it to
     * decide the error page's visibility.
     */
    var isLoadError: Boolean = false

    object NoOpValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {

        }
    }

    /**
     * Script results are dropped; the page only receives events.
     */
    object NoOpScriptCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {

        }
    }

    /**
     * The posted event reaches the page through the bus subscription in initData as a pageOnPause
     * DOM event.
     */
    object PageOnPauseAction : () -> Unit {
        override fun invoke() {
            val postPauseEvent = NamedJson("pageOnPause")
            RxBus.getInstance().post(postPauseEvent)
        }
    }


    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // BaseFragment calls this when the fragment becomes visible, and the resume event is
        // posted on the main thread.
        runOnMainThread(PageOnResumeAction)
    }

    object PageOnResumeAction : () -> Unit {
        override fun invoke() {
            val postResumeEvent = NamedJson("pageOnResume")
            RxBus.getInstance().post(postResumeEvent)
        }
    }

    object ErrorPrintConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        runOnMainThread(PageOnPauseAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // view is null-checked here, since this runs during teardown. Child views are removed
        // before destroy, and any throw from destroy is swallowed so teardown still finishes.
        val webView = view?.findViewById<HybridWebView>(R.id.webView)
        if (webView != null) {
            webView.removeAllViews()
            try {
                webView.destroy()
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    /**
     * Runs any script in the current page and discards its result; the view must exist.
     */
    fun evaluateScript(script: String) {
        requireView().findViewById<HybridWebView>(R.id.webView).evaluateJavascript(script, NoOpValueCallback)
    }
}
