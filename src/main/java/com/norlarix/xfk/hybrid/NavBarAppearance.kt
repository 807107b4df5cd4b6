/*
 * NavBarAppearance holds navigation bar settings: visibility, dark mode, colours, title, side
 * images, right button and back-event name; @Keep protects them from shrinking.
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class NavBarAppearance {

    var hidden = false

    var darkMode = false

    var backgroundColor: String? = null

    var titleColor: String? = null

    var title: String? = null

    var leftImage: NavBarTitleImage? = null

    var rightImage: NavBarTitleImage? = null

    var rightButton: NavBarRightButton? = null

    var onBackEvent: String? = null

}
