package com.norlarix.xfk.model

import f.f.b.x.c

/**
 * tabOrder is a String; compared as text, "10" sorts before "9".
 */
class Tab(
    @c("id")val tabId: Int,
    @c("tabName")val tabName: String,
    @c("subTab")val subTab: String?,
    @c("mpUrl")val mpUrl: String,
    @c("tabOrder")val tabOrder: String,
    @c("goodsType")val goodsType: String,
)
