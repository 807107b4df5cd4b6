/*
 * Groups shared configuration: a nested share config, image strings and several integer settings;
 * none has a default, so the constructor needs every value.
 */
package com.norlarix.xfk.model

data class CommonConfigResp(
    val shareConfig: ShareConfigResp,
    val shareHomeImg: String,
    val useLoginPicCode: Int,
    val subscribeOaTicket: Int,
    val newUserTicket: Int,
    val shareOrderImg: String,
    val h5OpenDebug:Int,
    val shareRebateTicket:Int
)
