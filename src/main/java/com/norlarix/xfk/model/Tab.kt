/*
 * Describes one tab, with Gson's SerializedName mapping the JSON key id onto tabId.
 */
package com.norlarix.xfk.model

import com.google.gson.annotations.SerializedName

/**
 * tabOrder and goodsType are kept as strings, and only subTab may be null.
 */
class Tab(
    @SerializedName("id")val tabId: Int,
    @SerializedName("tabName")val tabName: String,
    @SerializedName("subTab")val subTab: String?,
    @SerializedName("mpUrl")val mpUrl: String,
    @SerializedName("tabOrder")val tabOrder: String,
    @SerializedName("goodsType")val goodsType: String,
)
