/*
 * An OkHttp interceptor that forwards each request unchanged and returns the chain's response as
 * it is.
 */
package app.net.intercept

import android.content.Context

import okhttp3.Interceptor
import okhttp3.Response

class PassThroughInterceptor @JvmOverloads constructor(context: Context, store: Any? = null, notify: Any? = null, repository: Any? = null) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        run {
            val request = chain.request()
            return@run chain.proceed(request)
        }


}
