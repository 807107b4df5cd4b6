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
import app.ext.animateGone
import app.ext.runInComputation
import app.ext.show
import app.hybrid.NamedJson
import app.hybrid.ToolBarHolder
import app.hybrid.cache.HybridManager
import app.link.UrlRouter
import app.session.AccountManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.base.BaseFragment
import com.norlarix.xfk.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.smtt.sdk.WebView
import f.c.a.a.d_2
import f.c.a.a.s
import f.n.d.a.a.d.p
import f.n.d.a.a.d.q
import f.n.d.c.r
import f.n.d.c.v
import g.a.t.e_2

open class WebViewFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_main

    override fun initData() {
        super.initData()

        requireView().findViewById<TextView>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                VdsAgent.onClick(this, v)
                requireView().findViewById<HybridWebView>(R.id.webView).G()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        val webView = requireView().findViewById<HybridWebView>(R.id.webView)
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(chromeClient)
        VdsAgent.setWebChromeClient(webView, chromeClient)

        addSubscription(RxBus.getDefault().toFlowable().k(e_2<Any> {
            if (it is NamedJson) {
                view?.findViewById<HybridWebView>(R.id.webView)?.v("document.dispatchEvent(new CustomEvent('${it.name}', {detail:JSON.parse('${it.json}')}));", NoOpScriptCallback)
            }
            if (it is ToolBarHolder) {
                if (it.toolBarAppearance.show) {
                    requireView().findViewById<Toolbar>(R.id.tool_bar).layoutParams.height = f.c.a.a.e_2.g()
                    requireView().findViewById<Toolbar>(R.id.tool_bar).visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(requireView().findViewById<Toolbar>(R.id.tool_bar), View.VISIBLE)
                } else {
                    requireView().findViewById<Toolbar>(R.id.tool_bar).visibility = View.GONE
                    VdsAgent.onSetViewVisibility(requireView().findViewById<Toolbar>(R.id.tool_bar), View.GONE)
                }
            }

        }, ErrorPrintConsumer))

        val headers = HashMap<String, String>()
        headers["xfk-uuid"] = DeviceInfo.uuid
        headers["xfk-app-ver"] = d_2.c().toString()
        headers["xfk-os-type"] = "android"
        headers["xfk-os-ver"] = Build.VERSION.SDK_INT.toString()
        if (AccountManager.getInstance().token != null) {
            headers["xfk-token"] = AccountManager.getInstance().token
        }
        if (s.d(getInitialUrl())) {
            val url = getInitialUrl()
            webView.F(url, headers)
            VdsAgent.loadUrl(webView, url, headers)
            SensorsDataAutoTrackHelper.loadUrl2(webView, url, headers)
        }
    }

    open fun getInitialUrl(): String {
        return ""
    }

    private val webViewClient = object : v() {
        override fun e(view: WebView?, url: String?) {
            super.e(view, url)
            requireView().findViewById<ProgressBar>(R.id.progressBar).animateGone(true, true)
            requireView().findViewById<ProgressBar>(R.id.progressBarCenter).animateGone(true)
            requireView().findViewById<View>(R.id.error_page).animateGone(!isLoadError)
        }

        override fun f(view: WebView?, url: String?, favicon: Bitmap?) {
            super.f(view, url, favicon)
            requireView().findViewById<ProgressBar>(R.id.progressBar).animateGone(false)
            isLoadError = false
        }

        override fun h(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION) {
                isLoadError = true
                requireView().findViewById<View>(R.id.error_page).show(true)
            }
        }

        override fun q(view: WebView?, request: p): q? {
            return HybridManager.resolveRequest(request.getUrl())
        }

        override fun r(view: WebView?, url: String): q? {
            return HybridManager.resolveRequest(Uri.parse(url))
        }

        override fun t(view: WebView, request: p): Boolean {
            if (UrlRouter.shouldOverrideUrl(hostContext as Activity, view, request.getUrl().toString())) {
                return true
            }
            return super.t(view, request)
        }

        override fun u(view: WebView, url: String): Boolean {
            if (UrlRouter.shouldOverrideUrl(hostContext as Activity, view, url)) {
                return true
            }

            return super.u(view, url)
        }
    }

    private val chromeClient = object : r() {
        override fun onProgressChanged(view: WebView?, progress: Int) {
            VdsAgent.onProgressChangedStart(view, progress)
            NBSWebChromeX5Client.initJSMonitorX5(view, progress)
            super.onProgressChanged(view, progress)
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
            progressBar.setProgress(progress)
            VdsAgent.onProgressChangedEnd(view, progress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // no action for a title that differs from the page address
            if (view?.getUrl() != title && view?.getUrl()?.replace("(http|https)://".toRegex(), "") != title) {
            }
            requireView().findViewById<ProgressBar>(R.id.progressBarCenter).animateGone(true, true)
        }
    }

    var isLoadError: Boolean = false

    object NoOpValueCallback : f.n.d.c.q<String> {
        override fun onReceiveValue(value: String?) {

        }
    }

    object NoOpScriptCallback : f.n.d.c.q<String> {
        override fun onReceiveValue(value: String?) {

        }
    }

    object PageOnPauseAction : () -> Unit {
        override fun invoke() {
            val postPauseEvent = NamedJson("pageOnPause")
            RxBus.getDefault().post(postPauseEvent)
        }
    }


    override fun onFragmentVisible() {
        super.onFragmentVisible()
        runInComputation(PageOnResumeAction)
    }

    object PageOnResumeAction : () -> Unit {
        override fun invoke() {
            val postResumeEvent = NamedJson("pageOnResume")
            RxBus.getDefault().post(postResumeEvent)
        }
    }

    object ErrorPrintConsumer : e_2<Throwable> {
        override fun e(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        runInComputation(PageOnPauseAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val webView = view?.findViewById<HybridWebView>(R.id.webView)
        if (webView != null) {
            webView.removeAllViews()
            try {
                webView.s()
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    fun evaluateScript(script: String) {
        requireView().findViewById<HybridWebView>(R.id.webView).v(script, NoOpValueCallback)
    }
}
