/*
 * Turns push events into UI work on the main thread: PushHelper posts Messages here and
 * handleMessage routes them by what. Every notification takes a fresh id from notificationId,
 * which is also the PendingIntent request code, so earlier notifications keep their own url
 * extras.
 */
package app.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import org.json.JSONObject

/**
 * Handles push messages on the main thread: a payload (what 0) becomes a notification whose tap
 * opens behavior.createIntent() with the payload's "url"; a client id (what 1) goes to
 * behavior.handlePushData. A payload that is not a JSON object is shown as the text.
 */
class PushHandler(private val application: Application, private val behavior: NotificationBehavior) :
    Handler(Looper.getMainLooper()) {

    interface NotificationBehavior {
        fun getChannelName(): String
        fun getIconRes(): Int
        fun handlePushData(clientId: String)
        fun createIntent(): Intent?
    }

    /**
     * Serves as both the notification id and the PendingIntent request code and is then
     * incremented; it starts at 0 for each new PushHandler.
     */
    private var notificationId = 0

    override fun handleMessage(msg: Message) {
        // A Message whose obj is not a String, or whose what is neither 0 nor 1, is dropped.
        val data = msg.obj as? String ?: return
        when (msg.what) {
            0 -> showNotification(data)
            1 -> behavior.handlePushData(data)
        }
    }

    private fun showNotification(payload: String) {
        // Any parse failure gives null, and the raw payload then becomes the content text.
        val json = try { JSONObject(payload) } catch (e: Exception) { null }
        val channel = behavior.getChannelName()
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android 8; the channel name doubles as its id, and creating a
        // channel that already exists is allowed on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // A missing or empty title falls back to the channel name; a JSON payload with no content
        // shows empty text.
        val builder = NotificationCompat.Builder(application, channel)
            .setSmallIcon(behavior.getIconRes())
            .setContentTitle(json?.optString("title")?.takeIf { it.isNotEmpty() } ?: channel)
            .setContentText(if (json != null) json.optString("content") else payload)
            .setAutoCancel(true)
        // With no intent the notification has no tap action.
        val intent = behavior.createIntent()
        if (intent != null) {
            json?.optString("url")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("url", it) }
            json?.optString("pushType")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("pushType", it) }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Android 12 requires a mutability flag; UPDATE_CURRENT would replace extras only if a
            // request code repeated.
            builder.setContentIntent(PendingIntent.getActivity(application, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        manager.notify(notificationId++, builder.build())
    }
}
