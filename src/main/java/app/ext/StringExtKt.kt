/*
 * Converts strings to and from Base64, URL-decoded text, JSON and numbers, always using UTF-8 for
 * the byte conversions. The JSON and numeric parsers return null, zero or an empty string instead
 * of throwing.
 */
package app.ext

import android.util.Base64

import com.google.gson.Gson

import java.net.URLDecoder
import java.text.DecimalFormat

import org.json.JSONObject

/**
 * 字符串解码
 */
fun String.decodeBase64(): String {
    val bytes = Base64.decode(this, Base64.NO_WRAP)
    return String(bytes, Charsets.UTF_8)
}

fun String.decodeUrl(): String {
    return URLDecoder.decode(this, Charsets.UTF_8.name())
}

fun String.encodeBase64(): String {
    return Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}

fun String.formattedNumberNoZero(): String {
    val double: Double? = this.toDoubleOrNull()
    return if (double == null) {
        ""
    } else {
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so "3.10" gives
        // "3.1" and "5.00" gives "5"; rounding is HALF_EVEN by default.
        val df = DecimalFormat("#.##")
        df.format(double)
    }
}

/**
 * 获取Json对象，错误时返回null
 */
fun String.toJSONObject(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * 使用 Gson 将对象转换成 Json 字符串
 */
fun Any.toJson(): String {
    return Gson().toJson(this)
}

/**
 * 使用 Gson 将 JSON 转为 目标实体对象，转换失败
 * 会返回 null
 */
fun <T : Any> String.toObject(clazz: Class<T>): T? {
    return try {
        // Gson also returns null for an empty input string, not only after a caught parse error.
        Gson().fromJson<T>(this, clazz)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 安全的将对象 toDouble
 */
fun String.toSafeDouble(): Double {
    return try {
        this.toDouble()
    } catch (e: Exception) {
        0.toDouble()
    }
}

/**
 * 安全的将对象 toFloat
 */
fun String.toSafeFloat(): Float {
    return try {
        this.toFloat()
    } catch (e: Exception) {
        0.toFloat()
    }
}


/**
 * 安全的将对象 toInt
 */
fun String.toSafeInt(): Int {
    return try {
        this.toInt()
    } catch (e: Exception) {
        0
    }
}
