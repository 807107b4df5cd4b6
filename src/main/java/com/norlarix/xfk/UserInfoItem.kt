/*
 * Mutable key/value record with label, position and hidden flag; @Keep exempts it from shrinking.
 */
package com.norlarix.xfk

import androidx.annotation.Keep

@Keep
class UserInfoItem(
    var key: String,
    var value: String? = "",
    var label: String? = "",
    var index: Int = 0,
    var hidden: Boolean = false){
}
