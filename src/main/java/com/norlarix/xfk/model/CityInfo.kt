/*
 * Mutable city record in which Gson maps the JSON key cityname onto cityName; every field has a
 * default, so an instance can be built with no arguments.
 */
package com.norlarix.xfk.model

import com.google.gson.annotations.SerializedName

data class CityInfo(
    @SerializedName("cityname")
    var cityName: String = "",
    var code: String = "",
    var first: String?="",
    var fullname: String?="",
    var id: String = "110100",
    var isOpen: String?="",
    var latitude: String?="",
    var level: String?="",
    var longitude: String?="",
    var parentCode: String?="",
    var pinyin: String?=""
)
