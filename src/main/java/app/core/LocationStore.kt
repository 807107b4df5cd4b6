/*
 * Persists the last known coordinates and city in Preferences. The two coordinates are stored as
 * raw strings and the city as Gson JSON. On every read, an empty stored string means nothing was
 * saved.
 */
package app.core

import android.text.TextUtils
import app.config.Preferences
import com.norlarix.xfk.model.CityInfo
import com.google.gson.Gson

object LocationStore {
    private const val KEY_CITY_INFO = "city_info"
    private const val KEY_EXACT_LATITUDE = "exact_latitude"
    private const val KEY_EXACT_LONGITUDE = "exact_longitude"

    val cityInfo: CityInfo?
        get() {
            val cityInfoString = Preferences.getString(KEY_CITY_INFO, "")
            // An empty value returns null instead of being parsed.
            return if (!TextUtils.isEmpty(cityInfoString)) {
                Gson().fromJson(cityInfoString, CityInfo::class.java)
            } else {
                null
            }
        }

    fun hasLocation(): Boolean {
        // True only when both strings are non-empty, so saving "" for either one clears it.
        return Preferences.getString(KEY_EXACT_LATITUDE, "") != "" && Preferences.getString(KEY_EXACT_LONGITUDE, "") != ""
    }

    fun getLatitude(): String = Preferences.getString(KEY_EXACT_LATITUDE, "") ?: ""

    fun getLongitude(): String = Preferences.getString(KEY_EXACT_LONGITUDE, "") ?: ""

    fun saveLocation(latitude: String, longitude: String) {
        Preferences.putString(KEY_EXACT_LATITUDE, latitude)
        Preferences.putString(KEY_EXACT_LONGITUDE, longitude)
    }

    fun saveCityInfo(cityInfo: CityInfo?) {
        // A null city is ignored, which leaves the previously stored city in place.
        cityInfo ?: return
        val cityJson = Gson().toJson(cityInfo)
        Preferences.putString(KEY_CITY_INFO, cityJson)
    }
}
