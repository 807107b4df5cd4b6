package com.norlarix.xfk.model

/**
 * icon 信息
 */
data class IconInfo(
    val iconName: String = "",
    val iconUrl: String? = "",
    val bubblesUrl: String? = "",
    val id: String = "",
    val jumpType: String = "",
    val appUrl: String? = "",
)
