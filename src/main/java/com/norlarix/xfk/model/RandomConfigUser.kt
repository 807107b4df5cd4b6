package com.norlarix.xfk.model

/**
 * 概率响应数据
 */
data class RandomConfigUser(val configCommissionUser:String)
