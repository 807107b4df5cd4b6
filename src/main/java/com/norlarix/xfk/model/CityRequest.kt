/*
 * Carries latitude and longitude as strings, both of which are required.
 */
package com.norlarix.xfk.model

data class CityRequest(
    val latitude: String,
    val longitude:String,
)
