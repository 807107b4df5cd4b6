/*
 * Describes one goods record, with its prices, counts and flags all kept as strings. Gson reads
 * the image URL from the JSON key "coverPic" and the name from either "name" or "goodsName", so
 * one class fits both payload shapes.
 */
package com.norlarix.xfk.model

import com.google.gson.annotations.SerializedName

/**
 * Flags such as isSaleOut or goodsLabel hold codes like "0" or "1" as text, so compare them with
 * string literals, not integers. Nullable fields need null checks, and activityLimitSecondsType is
 * the only property that can be reassigned.
 */
data class GoodsItem(
    val address: String,
    val catId: String,
    val confineCount: String?, // 10
    /**
     * 商品主图
     */
    @SerializedName("coverPic")
    val imgUrl: String,
    val goodsId: String, // 594
    val goodsType: String, // 1
    val isHotCakes: String, // 0
    val isNewGoods: String, // 1
    val isRecommend: String, // 1
    val isSaleOut: String?, // 0
    val isLimitNew: String?, // 新人专享标志 1：表示新人专享商品，0无
    val label: String, // 张
    /**
     * 商品名称
     */
    @SerializedName(value = "name", alternate = ["goodsName"])
    val name: String, // dgheryejrb
    val originalPrice: String, // 11
    val price: String, // 2
    val retailPrice: String?, // 1
    val saleNum: String, // 0
    val salesmanPrice: String?, // 2
    val savePrice: String, // 9
    val shopId: String, // 2
    val shopName: String,
    val surplusTime: String?, // 0
    val ticketReduction: String?, // 11
    val fmtDistance: String?,
    val couponLabel: String="0",//优惠券标识 0:无可用，1：有可用
    val goodsLabel: String="0",//商品标识 0:无，1：折扣商品  2：折扣1+1  3：折扣N元任选
    val preferentialLabel: String="0",//优惠标识 0:无，
    var activityLimitSecondsType: String?//限时活动标识 0：无  1：直购秒杀 2非直购秒杀
)
