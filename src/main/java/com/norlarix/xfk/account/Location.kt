/*
 * Holds a place's latitude, longitude and city name, all kept as strings.
 */
package com.norlarix.xfk.account

import androidx.annotation.Keep

@Keep
class Location(val latitude: String, val longitude: String,val cityName:String)
