/*
 * When a fix is already known, it calls back right away on the caller's thread. Otherwise the
 * callback comes later on the main looper, or never if no update arrives. A SecurityException from
 * any manager call leads to the empty-text callback.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * One location fix from the system's LocationManager, handed on as latitude and longitude text:
 * the newest last-known fix of the enabled providers, else the next update of the first one. Gives
 * empty texts when no provider is enabled or the location permission is missing.
 */
object MapLocator {
    @SuppressLint("MissingPermission")
    fun requestLocation(context: Context, callback: (lat: String, lng: String) -> Unit) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val providers = manager.getProviders(true)
            // Providers without a last-known fix are dropped, and among the rest the fix with the
            // latest time wins.
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                callback(last.latitude.toString(), last.longitude.toString())
            } else if (providers.isNotEmpty()) {
                // requestSingleUpdate calls the listener at most once, and only the first enabled
                // provider is asked.
                manager.requestSingleUpdate(providers[0], object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        callback(location.latitude.toString(), location.longitude.toString())
                    }
                }, Looper.getMainLooper())
            } else {
                callback("", "")
            }
        } catch (ignored: SecurityException) {
            callback("", "")
        }
    }
}
