package com.norlarix.xfk.model

/**
 * Every field but isNewUser is a String; pageSize defaults to "20" when omitted.
 */
data class TabRequest(
    val latitude: String,
    val longitude: String,
    val currPage: String,
    val pageSize: String = "20",
    val cityId: String,
    val goodsType: String,
    val accessToken: String,
    val isDefaultCity: String,
    val isNewUser: Int
)
