/*
 * Holds one page of category tab details together with its paging counts; it is Serializable so
 * instances can pass through Java serialization.
 */
package com.norlarix.xfk.model

import java.io.Serializable

data class CategoryTabDetailsResp(
    val type : Int,
    val currPage : Int,
    val list : MutableList<CategoryTabDetail> = mutableListOf(),
    val pageSize :Int,
    val totalCount: Int,
    val totalPage: Int,
    val sellOutCount: Int = 0,
) : Serializable
