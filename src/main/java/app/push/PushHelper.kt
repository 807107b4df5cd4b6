/*
 * Connects the Getui SDK to PushHandler; init must run first, since it stores the handler that
 * dispatchMessage forwards to.
 */
package app.push

import android.app.Application
import android.os.Message
import com.igexin.sdk.PushManager
import com.norlarix.push.PushIntentService
import com.norlarix.push.PushService

/**
 * Starts the Getui push client with the app's own service and intent service, and hands what
 * PushIntentService receives (on its worker thread) to the PushHandler on the main thread.
 */
object PushHelper {
    private var handler: PushHandler? = null

    @JvmStatic
    fun init(application: Application, pushHandler: PushHandler) {
        // Stored before the SDK starts, so a message arriving during start-up already has a
        // handler.
        handler = pushHandler
        PushManager.getInstance().initialize(application, PushService::class.java)
        PushManager.getInstance().registerPushIntentService(application, PushIntentService::class.java)
    }

    /** what 0: a transmitted payload, what 1: a new client id (see PushIntentService). */
    @JvmStatic
    fun dispatchMessage(message: Message) {
        // Before init the handler is null and the message is silently dropped.
        handler?.sendMessage(message)
    }
}
