package com.norlarix.xfk.model

import f.f.b.x.c

/**
 * Only id has a default; needAuth is a String, not a Boolean.
 */
data class KingKongItem(
    @c("id") val id: String = "",
    /**图片icon地址*/
    @c("picUrl") val picUrl: String,
    //要跳转的页面名称
    @c("name") val name: String,
    //弹窗广告icon地址
    @c("popPicUrl") val popPicUrl: String,
    //跳转地址
    @c("appUrl") val appUrl: String,
    //是否需要授权
    @c("needAuth") val needAuth: String,
    /**
     * 跳转目标类型
     */
    @c("type") val type: Int,
)
