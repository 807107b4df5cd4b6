/*
 * ToolBarAppearance holds one show flag, which WebViewFragment reads to show or hide its toolbar.
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class ToolBarAppearance {
    var show = false
}
