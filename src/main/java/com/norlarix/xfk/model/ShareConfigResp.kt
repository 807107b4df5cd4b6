/*
 * Groups three share settings, each held as one ShareOrderResp.
 */
package com.norlarix.xfk.model

data class ShareConfigResp(
    val share_retail_act: ShareOrderResp,
    val share_home: ShareOrderResp,
    val share_order: ShareOrderResp,
)
