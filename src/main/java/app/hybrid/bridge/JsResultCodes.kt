/*
 * Holds the two fixed bridge replies, serialized once: code -1 for an unknown module and code 1000
 * for a call that returned nothing.
 */
package app.hybrid.bridge

import app.ext.toJson
import com.norlarix.xfk.hybrid.jsapi.CallResult

object JsResultCodes {

    private val UNSUPPORTED = CallResult<Any>(-1, "Unsupported operations").toJson()

    private val SUCCESS = CallResult<Any>(1000, "SUCCESS").toJson()

    fun getSuccessResponse(): String = JsResultCodes.SUCCESS

    fun getUnsupportedResponse(): String = JsResultCodes.UNSUPPORTED
}
