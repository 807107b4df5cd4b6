/*
 * Builds a request signature from ordered values; a null entry becomes empty, so ["a", null, "b"]
 * is signed as "a&&b".
 */
package app.sign

import com.blankj.utilcode.util.EncryptUtils

/**
 * Signs request values: HMAC-SHA256 (lower-case hex) of the values joined with "&", in the given
 * order, under the app's sign key.
 */
object SignHelper {
    private const val SIGN_KEY = "YOUR_SIGN_KEY"

    @JvmStatic
    fun sign(values: List<String?>): String =
        EncryptUtils.encryptHmacSHA256ToString(values.joinToString("&") { it ?: "" }, SIGN_KEY).lowercase()
}
