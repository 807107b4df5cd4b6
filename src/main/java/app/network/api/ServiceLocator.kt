/*
 * Hands out one Retrofit service per API interface, each built once on first access; the base URL
 * is read only then, so a later config change misses a service already built.
 */
package app.network.api

import app.config.ConfigLocator
import app.network.RetrofitClient

/**
 * The Retrofit services, built on first use against the configured base URL. Only the user
 * service treats an expired token (code 1001) as an error.
 */
object ServiceLocator {
    val shopApi: ShopApi by lazy {
        RetrofitClient.getRetrofit(ConfigLocator.getConfig().baseUrl, false).create(ShopApi::class.java)
    }

    val userApi: UserApi by lazy {
        RetrofitClient.getRetrofit(ConfigLocator.getConfig().baseUrl, true).create(UserApi::class.java)
    }
}
