package com.norlarix.xfk.model

/**
 * subscribe is kept as a raw Int; no values are checked here.
 */
data class WeChatSubscribe(val subscribe:Int)
