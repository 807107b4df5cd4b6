/*
 * Groups location, position, type and city values for requesting banners, all as strings.
 */
package com.norlarix.xfk.model

data class BannerRequest(
    val latitude: String,
    val longitude: String,
    val position: String,
    val type: String,
    val cityId: String
)
