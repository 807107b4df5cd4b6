/*
 * Hosts one web page in a Tencent WebView under a native top bar and connects the page and the app
 * in both directions. onViewCreated wires the clients and listeners and reads the "url" extra.
 * initPage then registers the JS bridge and the bus subscription and applies top bar settings from
 * query parameters, and only then is the page loaded with app headers. The WebViewClient sends
 * requests through HybridManager and UrlRouter and records load failures in isWebViewError, while
 * the chrome client drives the progress bar and the title. Native events such as back, pause,
 * resume and top bar taps are posted as NamedJson on RxBus, and the subscription turns every
 * NamedJson into a DOM CustomEvent in the page.
 */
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
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.event.RxBus
import app.ext.gone
import app.ext.decodeBase64
import app.ext.decodeUrl
import app.ext.isGone
import app.ext.loadUrl
import app.ext.runOnMainThread
import app.ext.runSafely
import app.ext.setTextColorString
import app.ext.show
import app.ext.toJson
import app.util.DialogUtils
import app.core.DeviceInfo
import app.core.ImageSaver
import app.hybrid.EmptyValueCallback
import app.hybrid.NamedJson
import app.hybrid.bridge.JsApiHandler.JsCallbackSender.escapeForJs
import app.hybrid.setupSettings
import app.hybrid.cache.HybridManager
import app.link.UrlRouter
import app.session.SessionManager

@Route(path = "/hybrid/web")
class WebViewActivity : BaseActivity() {

    /**
     * Each view property is a getter that calls findViewById again on every access, so nothing is
     * cached and a view can be read as soon as the layout is set.
     */
    private val webView: WebView get() = findViewById(R.id.webView)
    private val topBar: View get() = findViewById(R.id.topBar)
    private val back: ImageView get() = findViewById(R.id.back)
    private val titleView: TextView get() = findViewById(R.id.titleView)
    private val custom_top_button: TextView get() = findViewById(R.id.custom_top_button)
    private val custom_top_image: ImageView get() = findViewById(R.id.custom_top_image)
    private val title_left_image: ImageView get() = findViewById(R.id.title_left_image)
    private val title_right_image: ImageView get() = findViewById(R.id.title_right_image)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val progressBarCenter: ProgressBar get() = findViewById(R.id.progressBarCenter)
    private val error_page: View get() = findViewById(R.id.error_page)
    private val refresh: View get() = findViewById(R.id.refresh)

    /**
     * Shared by onPageStarted, onReceivedError and onPageFinished: it is cleared when a load
     * starts, set by a network-type error, and read at finish to decide the error page.
     */
    var isWebViewError = false

    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(
            view: WebView?, url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            progressBar.gone(false)
            // The center spinner is passed the negation of the top bar's isGone state, so its
            // visibility follows whether the top bar is hidden.
            progressBarCenter.gone(topBar.isGone().not())
            isWebViewError = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.gone(true, true)
            progressBarCenter.gone(true)
            // Passes !isWebViewError, so the error page shown by onReceivedError stays as it is
            // only when the load that just finished recorded one of the listed errors.
            error_page.gone(!isWebViewError)
        }

        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String,
            failingUrl: String
        ) {
            // Only host lookup, connect, timeout and proxy authentication errors raise the error
            // page; every other error code is ignored.
            when (errorCode) {
                ERROR_HOST_LOOKUP, ERROR_CONNECT, ERROR_TIMEOUT, ERROR_PROXY_AUTHENTICATION -> {
                    isWebViewError = true
                    error_page.show(true)
                }
            }
        }

        // HybridManager may answer the request with its own response; a null return lets the
        // WebView fetch from the network as usual. Both overloads are kept so either callback form
        // is served.
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
            return HybridManager.resolveRequest(request.url)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
            return HybridManager.resolveRequest(Uri.parse(url))
        }

        override fun shouldOverrideUrlLoading(
            view: WebView, request: WebResourceRequest): Boolean {
            // UrlRouter gets the first chance at every navigation; true means it handled the URL
            // and the WebView must not load it.
            return if (UrlRouter.shouldOverrideUrl(this@WebViewActivity, view, request.url.toString())) {
                true
            } else super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView, url: String): Boolean {
            LogUtils.i(url)
            return if (UrlRouter.shouldOverrideUrl(this@WebViewActivity, view, url)) {
                true
            } else super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val chromeClient = object : WebChromeClient() {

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
            progressBarCenter.gone(true, true)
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
        webView.setupSettings()
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        // The infix "and" binds tighter than "!=", so this tests (flags and FLAG_DEBUGGABLE)
        // against 0 and enables remote content debugging only in debuggable builds.
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Downloads are not handled in the WebView; the URL is handed to any browsable ACTION_VIEW
        // handler instead.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            viewIntent.data = Uri.parse(url)
            startActivity(viewIntent)
        }
        webView.setOnLongClickListener {
            val result = webView.hitTestResult
            // For these two hit types, result.extra holds the image source, which is passed to
            // ImageSaver once the user confirms.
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
                // Returning true consumes the long press on images; any other target falls through
                // with false.
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
        // These headers are sent with the initial loadUrl below, and the token is added only when
        // the session has a non-empty one.
        val headers = HashMap<String, String>()
        headers["xfk-uuid"] = DeviceInfo.getUuid()
        headers["xfk-app-ver"] = AppUtils.getAppVersionCode().toString()
        headers["xfk-os-type"] = "android"
        headers["xfk-os-ver"] = Build.VERSION.SDK_INT.toString()
        if (SessionManager.getInstance().token.isNotEmpty()) {
            headers["xfk-token"] = SessionManager.getInstance().token
        }
        val url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // initPage runs before loadUrl, so the JS interface and the bus subscription exist before
        // the page's scripts start.
        initPage(url)
        webView.loadUrl(url, headers)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(topBar)
    }

    private fun initPage(url: String) {
        webView.addJavascriptInterface(WkxfkBridge(this), "WkXfkBridge")
        subscribe(RxBus.getInstance().toObservable().subscribe({
            when (it) {
                is NamedJson -> {
                    // Each NamedJson becomes document.dispatchEvent(new CustomEvent(name, {detail:
                    // JSON.parse(json)})). Both values are escaped because they sit inside
                    // single-quoted JS string literals, so json must hold valid JSON text.
                    webView?.evaluateJavascript(
                        "document.dispatchEvent(" +
                                "new CustomEvent(" +
                                "'${it.name.escapeForJs()}', " +
                                "{detail:JSON.parse('${it.json.escapeForJs()}')}));"
                    ) {}
                }
            }
        }, { throwable -> throwable.printStackTrace() }))
        val uri = Uri.parse(url)
        val wkxfk = uri.getQueryParameter("__wkxfk")
        if (wkxfk != null) {
            runSafely {
                // The __wkxfk value is URL-decoded, then base64-decoded, then parsed as
                // WkBoxQueryParams, and only its navBar part is used.
                val params = Gson().fromJson(wkxfk.decodeUrl().decodeBase64(), WkBoxQueryParams::class.java)
                params.navBar?.let {
                    setNavBarAppearance(it)
                }
            }
        }
        val navBarHidden = uri.getQueryParameter("__wkxfk_nav_hidden")
        if (navBarHidden != null) {
            runSafely {
                // The value "1" passes true to topBar.gone and any other integer passes false; a
                // non-numeric value makes toInt throw. This runs after the __wkxfk settings, so it
                // has the final say over the top bar.
                topBar.gone(navBarHidden.toInt() == 1)
            }
        }
    }

    /**
     * When set, the back button and the system back post this event name to the page instead of
     * navigating.
     */
    var onBackJsEvent: String? = null

    /**
     * Click listeners on the image are replaced in order, clickUrl then action then event, so the
     * last one present wins.
     */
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
                    // toInt().toFloat() drops the fraction, so a textSize of 15.7 becomes 15.
                    custom_top_button.textSize = it.toInt().toFloat()
                }
            }
            right.imageUrl?.let {
                custom_top_image.show(true)
                custom_top_image.loadUrl(it)
            }
            right.imageName?.let {
                custom_top_image.show(true)
                custom_top_image.setImageResource(resources.getIdentifier(it, "drawable", packageName))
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
                    RxBus.getInstance().post(
                        NamedJson(
                            event.name,
                            event.value?.toJson() ?: "{}"
                        )
                    )
                }
            }
            // When action or event is set, the text button delegates to the image's listener,
            // replacing any clickUrl listener it got above.
            if (right.action != null || right.event != null) custom_top_button.setOnClickListener { custom_top_image.performClick() }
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
        // Only the light branch swaps the back icon; dark mode keeps the layout's icon and makes
        // the title white.
        if (appearance.darkMode) {
            titleView.setTextColor(Color.WHITE)
        } else {
            back.setImageResource(R.drawable.svg_icon_read_back)
            titleView.setTextColorString("#2F2F2F")
        }
        appearance.backgroundColor?.let {
            topBar.setBackgroundColor(Color.parseColor(it))
        }
        // Applied after the darkMode colors, so an explicit titleColor overrides them.
        appearance.titleColor?.let {
            titleView.setTextColorString(it)
        }
        // A page title received later through onReceivedTitle can still replace this text unless
        // it matches the URL.
        titleView.text = appearance.title
        topBar.gone(appearance.hidden)
        // Assigned unconditionally, so a null onBackEvent brings back normal back navigation.
        onBackJsEvent = appearance.onBackEvent
    }

    override fun onBackPressed() {
        // With a back event set, back only notifies the page and returns; the page's handler
        // decides what happens next.
        onBackJsEvent?.let {
            RxBus.getInstance().post(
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

    /**
     * Runs a script in the page and discards its result.
     */
    fun evaluateJavascript(script: String) {
        webView.evaluateJavascript(script) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeAllViews runs before destroy, and anything destroy throws is swallowed so teardown
        // of the activity still completes.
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
        // Sends the lifecycle through RxBus, so the page receives a "pageOnPause" CustomEvent via
        // the subscription in initPage.
        runOnMainThread {
            RxBus.getInstance().post(
                NamedJson(
                    "pageOnPause"
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        runOnMainThread {
            // Sends a "pageOnResume" CustomEvent to the page through the same bus path as pause.
            RxBus.getInstance().post(
                NamedJson(
                    "pageOnResume"
                )
            )
        }
    }
}
