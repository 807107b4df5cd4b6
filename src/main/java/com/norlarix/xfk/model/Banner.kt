/*
 * Holds one banner entry parsed by Gson. activityId and goodsId are nullable, and the JSON key
 * picUrl fills imageUrl.
 */
package com.norlarix.xfk.model

import com.google.gson.annotations.SerializedName

data class Banner(
    val activityId: String?,
    val channel: String,
    val distance: String,
    val goodsId: String?,
    val h5PageUrl: String,
    val jumpType: String,
    val pageUrl: String,
    @SerializedName("picUrl")
    val imageUrl: String,
    val shopId: String,
    val shopName: String,
    val title: String,
    val wxappPageUrl: String
)
