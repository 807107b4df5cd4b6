// Stand-in for the Tingyun (NetworkBench) monitoring agent: X5 web page monitor
// (com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client). No script is injected into the
// page.
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class NBSWebChromeX5Client extends WebChromeClient {
    public static void addWebViewBridge(WebView webView) {
    }

    public static void initJSMonitorX5(WebView webView, int progress) {
    }
}
