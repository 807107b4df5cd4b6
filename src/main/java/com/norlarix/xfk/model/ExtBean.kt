/*
 * Holds a single discount description as one free-text string.
 */
package com.norlarix.xfk.model

data class ExtBean(
    val discount: String, // 满20减12.5元
)
