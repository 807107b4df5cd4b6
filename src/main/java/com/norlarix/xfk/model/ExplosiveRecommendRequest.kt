/*
 * Paged recommendation request whose coordinates default to empty strings, while city, limit, page
 * and the new-user value are required.
 */
package com.norlarix.xfk.model

data class ExplosiveRecommendRequest(
    val cityId: String,
    val limit: Int,
    val page: Int,
    val latitude: String = "",
    val longitude: String = "",
    val isNewUser: Int
)
