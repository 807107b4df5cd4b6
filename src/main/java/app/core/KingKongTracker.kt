/*
 * Sends a GrowingIO "kingClick" event carrying a KingKongItem's name and its click position.
 */
package app.core

import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.model.KingKongItem
import org.json.JSONObject

object KingKongTracker {
    fun trackClick(item: KingKongItem, position: Int) {
        val data = JSONObject()
        // Position is sent as a string, so 3 becomes "3".
        data.put("kingPosition", position.toString())
        data.put("kingName", item.name)
        AbstractGrowingIO.getInstance()
            .track("kingClick", data)
    }
}
