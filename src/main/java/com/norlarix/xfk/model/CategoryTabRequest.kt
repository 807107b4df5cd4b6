/*
 * Wraps a single city id string for a category tab request.
 */
package com.norlarix.xfk.model

data class CategoryTabRequest(
    val cityId:String,
)
