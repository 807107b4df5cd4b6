/*
 * Pairs an integer code with a payload, ext, of any type.
 */
package com.norlarix.xfk.model

data class HomePagePopup(
    val code: Int,
    val ext: Any
)
