/*
 * Holds whether a popup should show and the description text for it.
 */
package com.norlarix.xfk.model

data class HBExpire(
    val isPopup: Boolean,
    val popupDes: String
)
