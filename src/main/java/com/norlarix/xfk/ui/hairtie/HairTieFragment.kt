/*
 * Hosts a web page in the hybrid WebView fragment, loading the configured H5 base URL with
 * "/channel" appended.
 */
package com.norlarix.xfk.ui.hairtie

import app.config.ConfigLocator
import com.norlarix.xfk.hybrid.WebViewFragment

class HairTieFragment: WebViewFragment() {
    override fun initData() {
        super.initData()
    }

    override fun getInitialUrl(): String {
        return ConfigLocator.getConfig().h5BaseUrl + "/channel"
    }
}
