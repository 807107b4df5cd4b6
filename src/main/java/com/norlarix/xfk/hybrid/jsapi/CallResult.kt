/*
 * Wraps a value with a status code, where 1000 means success and is the constructor default, and
 * 2000 means error.
 */
package com.norlarix.xfk.hybrid.jsapi

import androidx.annotation.Keep

@Keep
class CallResult<T> (
    val code: Int = 1000,
    val data: T
) {

    companion object {

        fun <T> error(data: T): CallResult<T> {
            return CallResult(2000, data)
        }

        /**
         * Returns code 2000 and puts the given code into data, so the result type is always Int.
         */
        fun fail(code: Int): CallResult<Int> {
            return CallResult(2000, code)
        }

        fun <T> success(data: T): CallResult<T> {
            return CallResult(1000, data)
        }
    }
}
