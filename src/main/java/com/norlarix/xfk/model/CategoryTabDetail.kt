/*
 * Holds one goods entry from a category tab listing, with its flags (sold out, new, hot,
 * recommended), prices, labels, shop and distance, mostly as strings rather than numbers or
 * booleans.
 */
package com.norlarix.xfk.model

/**
 * Only fields typed with a question mark may be null; the rest without defaults must be given.
 * Price and retailPrice default to an empty string yet still accept null.
 */
data class CategoryTabDetail (
    val activityLimitSecondsType: String?
    ,val address: String=""
    ,val catId: String
    ,val confineCount: String//商品限购
    ,val couponLabel: String//卡券标签
    ,val coverPic: String=""//商品图片
    ,val goodsId: String="" //商品id
    ,val goodsLabel: String//商品标签
    ,val goodsType: String//商品类型
    ,val isHotCakes: String//是否是爆品
    ,val isNewGoods: String//是否是新品
    ,val isRecommend: String//是否店主推荐
    ,val isSaleOut: String//是否售罄
    ,val label: String=""
    ,val name: String=""//商品名称
    ,val openDiscountPay: String
    ,val originalPrice: String?
    ,val preferentialLabel: String//优惠标签
    ,val price: String?=""
    ,val retailPrice: String?=""//零售价
    ,val saleNum: String//销量
    ,val salesmanPrice: String//店员赚
    ,val savePrice: String
    ,val shopId: String

    ,val shopName: String=""
    ,val surplusTime: String?
    ,val ticketReduction: String//是否抵扣金
    ,val fmtDistance: String?

)
