/*
 * Describes one category tab. The name and URL default to empty strings, and the class is
 * Serializable.
 */
package com.norlarix.xfk.model

import java.io.Serializable

data class CategoryTabBean(
    val categoryName: String = "",
    val categoryUrl: String = "",
    val categoryId: Int,
    val sort: Int
) : Serializable
