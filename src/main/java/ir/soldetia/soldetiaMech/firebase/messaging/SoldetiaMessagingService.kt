/*
 * Receives Firebase Cloud Messaging pushes and turns those that carry a notification payload into
 * a local system notification. onMessageReceived takes the title, body, image URL and data map and
 * passes them to showNotification. That method skips messages marked for the dashboard, builds the
 * notification, optionally adds a web-page tap action and a downloaded picture, then posts it.
 * onNewToken hands each refreshed registration token to FirebaseHandler.
 */
package ir.soldetia.soldetiaMech.firebase.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.presenter.FirebaseHandler

import java.net.HttpURLConnection
import java.net.URL

class SoldetiaMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages have no notification part, so they produce nothing here.
        if (message.notification != null) {
            val title = message.notification?.title
            val text = message.notification?.body
            val imageUrl = message.notification?.imageUrl?.toString()
            val data = message.data

            showNotification(title, text, imageUrl, data)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        FirebaseHandler.persistToken(token)
    }

    private fun showNotification(title: String?, text: String?, imageUrl: String?, data: Map<String, String>) {
        // The key's presence alone suppresses the notification, whatever its value.
        val ignoreForDashboard = "SoldetiaDashboardNotification"
        if (data.containsKey(ignoreForDashboard)) {
            return
        }

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The channel id is the app name string, which matches the channel registered below on
        // Android O and later.
        val builder = NotificationCompat.Builder(this@SoldetiaMessagingService, getString(R.string.app_name))
            .setSound(soundUri)
            .setSmallIcon(R.drawable.ic_launcher)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(false)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. Registering the same id on every message does not
        // create duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nc = NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)

            nm.createNotificationChannel(nc)
        }

        // When the data carries the web-address key, its value becomes the page opened on tap.
        for ((key, value) in data.entries) {
            if (key == getString(R.string.webaddress_notification_data_key)) {
                showWebPage(value, builder)
            }
        }

        // The picture style replaces the big-text style set above. The bitmap is null when the
        // download failed.
        if (imageUrl != null) {
            val bitmap = getBitmapfromUrl(imageUrl)
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null)
            )
                .setLargeIcon(bitmap)
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        nm.notify(0, builder.build())
    }

    private fun showWebPage(value: String, builder: NotificationCompat.Builder) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value))
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Wraps the view intent so the system can launch it when the user taps the notification.
        val webpageIntent = PendingIntent.getActivities(this, 0,
            arrayOf(intent), PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentIntent(webpageIntent)
    }

    /**
     * Downloads and decodes the image synchronously, allowing up to 10 seconds to connect and 10
     * seconds to read. Any exception, such as a malformed URL or a network error, yields null.
     */
    private fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input ->
                    BitmapFactory.decodeStream(input)
                }
            } finally {
                // Runs whether decoding succeeds or throws, so the connection is always released.
                connection.disconnect()
            }
        } catch (e: Exception) {
            null
        }
    }
}
