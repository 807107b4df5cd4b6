/*
 * Holds one icon entry, each field bound to its JSON key through Gson's SerializedName.
 */
package com.norlarix.xfk.model

import com.google.gson.annotations.SerializedName

/**
 * Only id has a default value; type is numeric, while needAuth is kept as a string.
 */
data class KingKongItem(
    @SerializedName("id") val id: String = "",
    /**图片icon地址*/
    @SerializedName("picUrl") val picUrl: String,
    //要跳转的页面名称
    @SerializedName("name") val name: String,
    //弹窗广告icon地址
    @SerializedName("popPicUrl") val popPicUrl: String,
    //跳转地址
    @SerializedName("appUrl") val appUrl: String,
    //是否需要授权
    @SerializedName("needAuth") val needAuth: String,
    /**
     * 跳转目标类型
     */
    @SerializedName("type") val type: Int,
)
