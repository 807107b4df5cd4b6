/*
 * Static access to the default MMKV store through the public, mutable kv field; while kv is null
 * the setters do nothing and getString returns null, but getBoolean throws.
 */
package app.config

import com.tencent.mmkv.MMKV

object Preferences {
    @JvmField
    var kv: MMKV? = MMKV.defaultMMKV()

    fun getBoolean(key: String, def: Boolean): Boolean {
        return kv?.decodeBool(key, def)!!
    }

    fun getString(key: String, def: String?): String? {
        return kv?.decodeString(key, def)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv?.encode(key, value)
    }

    fun putString(key: String, value: String?) {
        kv?.encode(key, value)
    }
}
