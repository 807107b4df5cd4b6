/*
 * Carries an event name and its JSON properties, built through Builder. track sends them to
 * GrowingIO and trackSensors sends them to SensorsData; the two are separate, so sending to both
 * takes both calls.
 */
package app.analytics

import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 埋点事件：track() 上报 GrowingIO，trackSensors() 上报神策
 */
class TrackEvent(val name: String, val data: JSONObject) {

    fun track() {
        AbstractGrowingIO.getInstance().track(name, data)
    }

    fun trackSensors() {
        SensorsDataAPI.sharedInstance().track(name, data)
    }

    class Builder(private val name: String) {
        private val data = JSONObject()

        /**
         * Following org.json, a null value removes the key rather than storing JSON null.
         */
        fun addString(key: String, value: String?): Builder = apply { data.put(key, value) }

        fun addInt(key: String, value: Int): Builder = apply { data.put(key, value) }

        /**
         * The event shares the builder's JSONObject, so keys added after build also change the
         * built event.
         */
        fun build(): TrackEvent = TrackEvent(name, data)
    }
}
