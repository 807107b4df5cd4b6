/*
 * Paging query for one hot category's goods, with optional coordinates defaulting empty.
 */
package com.norlarix.xfk.model

data class CategoryTabDetailsRequest(
    val cityId: String,
    val hotCatId: Int,
    val latitude: String="",
    val pageSize: Int,
    val longitude: String="",
    val currPage: Int
)
