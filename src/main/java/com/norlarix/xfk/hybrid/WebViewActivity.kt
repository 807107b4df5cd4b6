package com.norlarix.xfk.hybrid

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.norlarix.base.BaseActivity
import com.norlarix.xfk.R
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.tencent.smtt.sdk.WebView
import f.c.a.a.d_2
import f.c.a.a.e_2
import f.c.a.a.r
import f.n.d.a.a.d.p
import f.n.d.a.a.d.q
import f.n.d.c.v
import kotlinx.android.synthetic.main.activity_web_view.*
import app.event.RxBus
import app.client.base.ext.animateGone
import app.client.base.ext.decodeBase64
import app.client.base.ext.decodeUrl
import app.client.base.ext.isGone
import app.client.base.ext.loadUrl
import app.client.base.ext.runInComputation
import app.client.base.ext.runSafely
import app.client.base.ext.setTextColorString
import app.client.base.ext.show
import app.client.base.ext.toJson2
import app.util.DialogUtils
import app.core.DeviceInfo
import app.core.ImageSaver
import app.hybrid.EmptyValueCallback
import app.hybrid.NamedJson
import app.client.main.hybrid.applySettings
import app.hybrid.cache.HybridManager
import app.link.UrlRouter
import app.client.main.session.AccountManager

@Route(path = "/hybrid/web")
class WebViewActivity : BaseActivity() {

    var isWebViewError = false

    private val webViewClient = object : v() {

        override fun f(
            view: WebView?, url: String?,
            favicon: Bitmap?
        ) {
            super.f(view, url, favicon)
            progressBar.animateGone(false)
            progressBarCenter.animateGone(topBar.isGone().not())
            isWebViewError = false
        }

        override fun e(view: WebView?, url: String?) {
            super.e(view, url)
            progressBar.animateGone(true, true)
            progressBarCenter.animateGone(true)
            error_page.animateGone(!isWebViewError)
        }

        override fun h(
            view: WebView, errorCode: Int, description: String,
            failingUrl: String
        ) {
            // host lookup, connect, timeout and proxy authentication failures
            when (errorCode) {
                -2, -6, -8, -5 -> {
                    isWebViewError = true
                    error_page.show(true)
                }
            }
        }

        override fun q(view: WebView?, request: p): q? {
            return HybridManager.resolveRequest(request.url)
        }

        override fun r(view: WebView?, url: String): q? {
            return HybridManager.resolveRequest(Uri.parse(url))
        }

        override fun t(
            view: WebView, request: p): Boolean {
            return if (UrlRouter.shouldOverrideUrl(this@WebViewActivity, view, request.url.toString())) {
                true
            } else super.t(view, request)
        }

        override fun u(
            view: WebView, url: String): Boolean {
            r.i(url)
            return if (UrlRouter.shouldOverrideUrl(this@WebViewActivity, view, url)) {
                true
            } else super.u(view, url)
        }
    }

    private val chromeClient = object : f.n.d.c.r() {

        override fun onProgressChanged(
            view: WebView?,
            newProgress: Int
        ) {
            super.onProgressChanged(view, newProgress)
            progressBar.progress = newProgress
        }

        override fun onReceivedTitle(
            view: WebView?,
            title: String?
        ) {
            super.onReceivedTitle(view, title)
            if (view?.url != title && view?.url?.replace(Regex("(http|https)://"),"") != title) {
                titleView.text = title
            }
            progressBarCenter.animateGone(true, true)
        }
    }


    override fun onGetLayoutId(): Int {
        return R.layout.activity_web_view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated() {
        super.onViewCreated()
        back.setOnClickListener {
            onBackPressed()
        }
        refresh.setOnClickListener {
            webView.reload()
        }
        webView.applySettings()
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            viewIntent.data = Uri.parse(url)
            startActivity(viewIntent)
        }
        webView.setOnLongClickListener {
            val result = webView.hitTestResult
            if (result != null && (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                DialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "保存到本地",
                    "保存",
                    DialogInterface.OnClickListener { dialog, which ->
                        ImageSaver.saveImage(mContext, result.extra, null)
                        dialog.dismiss()
                    })
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
        val headers = HashMap<String, String>()
        headers["xfk-uuid"] = DeviceInfo.getUuid()
        headers["xfk-app-ver"] = d_2.c().toString()
        headers["xfk-os-type"] = "android"
        headers["xfk-os-ver"] = Build.VERSION.SDK_INT.toString()
        if (AccountManager.getInstance().token != null) {
            headers["xfk-token"] = AccountManager.getInstance().token
        }
        val url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        initPage(url)
        webView.loadUrl(url, headers)
        e_2.j(this, 0)
        e_2.a(topBar)
    }

    private fun initPage(url: String) {
        webView.addJavascriptInterface(WkxfkBridge(this), "WkXfkBridge")
        subscribe(RxBus.getDefault().toFlowable().subscribe({
            when (it) {
                is NamedJson -> {
                    webView?.evaluateJavascript(
                        "document.dispatchEvent(" +
                                "new CustomEvent(" +
                                "'${it.name}', " +
                                "{detail:JSON.parse('${it.json}')}));"
                    ) {}
                }
            }
        }, { throwable -> throwable.printStackTrace() }))
        val uri = Uri.parse(url)
        val wkxfk = uri.getQueryParameter("__wkxfk")
        if (wkxfk != null) {
            runSafely {
                val params = Gson().fromJson(wkxfk.decodeUrl().decodeBase64(), WkBoxQueryParams::class.java)
                params.navBar?.let {
                    setNavBarAppearance(it)
                }
            }
        }
        val navBarHidden = uri.getQueryParameter("__wkxfk_nav_hidden")
        if (navBarHidden != null) {
            runSafely {
                topBar.animateGone(navBarHidden.toInt() == 1)
            }
        }
    }

    var onBackJsEvent: String? = null

    fun setNavBarAppearance(appearance: NavBarAppearance) {

        appearance.rightButton?.let { right ->
            right.text?.let { text ->
                custom_top_button.show(true)
                custom_top_button.text = text
                right.clickUrl?.let { clickUrl ->
                    custom_top_button.setOnClickListener {
                        UrlRouter.handleUrl(this@WebViewActivity, clickUrl);
                    }
                }
                right.textColor?.let {
                    custom_top_button.setTextColor(Color.parseColor(it))
                }
                right.textSize?.let {
                    custom_top_button.textSize = it.toInt().toFloat()
                }
            }
            right.imageUrl?.let {
                custom_top_image.show(true)
                custom_top_image.loadUrl(it)
            }
            right.imageName?.let {
                custom_top_image.show(true)
            }
            right.clickUrl?.let { clickUrl ->
                custom_top_image.setOnClickListener {
                    UrlRouter.handleUrl(this@WebViewActivity, clickUrl);
                }
            }
            right.action?.let { action ->
                custom_top_image.setOnClickListener {
                    webView.evaluateJavascript(action, EmptyValueCallback)
                }
            }
            right.event?.let { event ->
                custom_top_image.setOnClickListener {
                    RxBus.getDefault().post(
                        NamedJson(
                            event.name,
                            event.value?.toJson2() ?: "{}"
                        )
                    )
                }
            }
        }
        appearance.leftImage?.let {
            it.imageUrl?.let {
                title_left_image.loadUrl(it)
            }
        }
        appearance.rightImage?.let {
            it.imageUrl?.let {
                title_right_image.loadUrl(it)
            }
        }
        if (appearance.darkMode) {
            titleView.setTextColor(Color.WHITE)
        } else {
            back.setImageResource(R.drawable.svg_icon_read_back)
            titleView.setTextColorString("#2F2F2F")
        }
        appearance.backgroundColor?.let {
            topBar.setBackgroundColor(Color.parseColor(it))
        }
        appearance.titleColor?.let {
            titleView.setTextColorString(it)
        }
        titleView.text = appearance.title
        topBar.animateGone(appearance.hidden)
        onBackJsEvent = appearance.onBackEvent
    }

    override fun onBackPressed() {
        onBackJsEvent?.let {
            RxBus.getDefault().post(
                NamedJson(it)
            )
            return
        }
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun evaluateJavascript(script: String) {
        webView.evaluateJavascript(script) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.let {
            it.removeAllViews()
            try {
                it.destroy()
            } catch (t: Throwable) {
                // do nothing
            }
        }
    }

    override fun onPause() {
        super.onPause()
        runInComputation {
            RxBus.getDefault().post(
                NamedJson(
                    "pageOnPause"
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        runInComputation {
            RxBus.getDefault().post(
                NamedJson(
                    "pageOnResume"
                )
            )
        }
    }
}
