/*
 * NavBarTitleImage holds one optional image URL, protected from shrinking by @Keep.
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class NavBarTitleImage {

    var imageUrl: String? = null
}
