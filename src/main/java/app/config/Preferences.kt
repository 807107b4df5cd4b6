package app.config

import com.tencent.mmkv.MMKV

object Preferences {
    @JvmField
    var kv: MMKV? = MMKV.g()

    fun getBoolean(key: String, def: Boolean): Boolean {
        return kv?.c(key, def)!!
    }

    fun getString(key: String, def: String?): String? {
        return kv?.d(key, def)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv?.j(key, value)
    }

    fun putString(key: String, value: String?) {
        kv?.h(key, value)
    }
}
