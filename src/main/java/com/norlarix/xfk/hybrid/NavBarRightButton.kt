/*
 * NavBarRightButton describes the right button: text and style, an image by URL or name, and what
 * a tap triggers (URL, action or event).
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class NavBarRightButton {

    var text: String? = null

    var textColor: String? = null

    var textSize: Int? = null

    var imageUrl: String? = null

    var imageName: String? = null

    var clickUrl: String? = null

    var action: String? = null

    var event: EventAction? = null
}
