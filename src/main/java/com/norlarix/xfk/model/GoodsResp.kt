/*
 * Carries one page of GoodsItem entries together with page and total counts.
 */
package com.norlarix.xfk.model

data class GoodsResp(
        val currPage: Int,
        val list: MutableList<GoodsItem> = mutableListOf(),
        val pageSize: Int,
        val totalCount: Int,
        val totalPage: Int
)
