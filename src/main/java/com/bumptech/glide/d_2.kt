/*
 * Posts an error notification for a failed background task. It first registers the channel it
 * posts on, and the notification opens the screen from the client's login intent when tapped.
 */
package com.bumptech.glide

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.ui2.CloudClient
import nl.prinelia.notes.R

object d_2 {

    /**
     * Tells the user about a failed background task: a notification showing [messageResId] that
     * opens the app through [intents] when tapped.
     */
    @JvmStatic
    fun G(context: Context, intents: CloudClient, messageResId: Int) {
        val manager = NotificationManagerCompat.from(context)
        // Android 8 and later need the channel before anything can be posted on it. Creating a
        // channel that already exists with the same id only updates its name, so calling this each
        // time adds nothing.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("errors", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.app_name))
                .build()
        )
        val intent = intents.loginIntent(context, R.string._continue)
        // messageResId also serves as the request code, so each message gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent
        // with the same code.
        val pendingIntent = PendingIntent.getActivity(
            context, messageResId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, "errors")
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(messageResId))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Because messageResId is also the notification id, the same message posted again replaces
        // the earlier notification instead of adding a second one.
        manager.notify(messageResId, notification)
    }
}
