/*
 * EventAction pairs an event name with an optional map of values; @Keep keeps it from being
 * removed or renamed by code shrinking.
 */
package com.norlarix.xfk.hybrid

import androidx.annotation.Keep

@Keep
class EventAction(
        val name: String,
        val value: Map<String, Any>?
) {
}
