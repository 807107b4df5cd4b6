/*
 * WkBoxQueryParams wraps an optional NavBarAppearance; @Keep protects it from shrinking.
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class WkBoxQueryParams {
    var navBar: NavBarAppearance? = null
}
