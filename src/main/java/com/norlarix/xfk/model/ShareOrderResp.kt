/*
 * Describes one share entry, with separate URL and illustration strings for h5 and wxApp.
 */
package com.norlarix.xfk.model

data class ShareOrderResp(
    val h5Url: String,
    val typeDesc: String,
    val wxappUrl: String,
    val subTitle: String,
    val h5Illustrated: String,
    val wxAppIllustrated: String,
    val mainTile: String,
    val h5MainTitle: String,
    val type: String,
)
