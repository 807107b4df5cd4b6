/*
 * Exposes location features to the web page by method name: getLocation replies later through
 * dispatchSuccess with lat and lng, and setCityInfo saves a parsed city to LocationStore, then
 * posts an EmptyMarker on RxBus. Unknown names give null.
 */
package app.hybrid.bridge2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.core.LocationStore
import app.core.PermissionChecker
import app.event.RxBus
import app.ext.runOnMainThread
import app.hybrid.EmptyMarker
import app.hybrid.bridge.JsApiHandler
import app.location.MapLocator
import com.norlarix.xfk.model.CityInfo
import com.blankj.utilcode.util.GsonUtils

class LocationModule : JsApiHandler() {
    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "getLocation" -> getLocation(context, json)
            "setCityInfo" -> setCityInfo(context, json)
            "launchSettings" -> launchSettings(context)
            "isLocationGranted" -> PermissionChecker.hasLocationPermissions()
            else -> null
        }
    }

    @SuppressLint("CheckResult")
    fun getLocation(context: Context, json: String) {
        // The reply is sent from the MapLocator callback, so the page gets its coordinates later,
        // not as the return value of handle.
        MapLocator.requestLocation(context) { lat, lng ->
            dispatchSuccess(context, json, mapOf("lat" to lat, "lng" to lng))
        }
    }

    fun launchSettings(context: Context) {
        runOnMainThread {
            PermissionChecker.showLocationDialog(context)
        }
    }

    fun setCityInfo(context: Context, json: String) {
        runOnMainThread {
            if (context is Activity) {
                val cityInfo = GsonUtils.fromJson<CityInfo>(json, CityInfo::class.java)
                // Saving comes before the post, so a subscriber that reads LocationStore on the
                // EmptyMarker event sees the new city.
                LocationStore.saveCityInfo(cityInfo)
                RxBus.getInstance().post(EmptyMarker())
            }
        }
    }
}
