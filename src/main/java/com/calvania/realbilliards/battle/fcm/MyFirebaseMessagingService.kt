/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is kept in
 * GlobalSettings and passed to SetFcmTokenAction when a signed-in uid exists. A message with a
 * data payload enqueues a one-time MyWorker. One whose notification has both a title and a body is
 * shown as a system notification that opens MainActivity. The two payload checks are independent,
 * so a message carrying both does both.
 */
package com.calvania.realbilliards.battle.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.calvania.realbilliards.battle.MainActivity
import com.calvania.realbilliards.battle.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.battle.result.GlobalSettings
import app.scene.SetFcmTokenAction
import com.calvania.realbilliards.battle.repository.firebase.model.User

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private fun sendRegistrationToken(token: String) {
        GlobalSettings.logInfo("sendRegistrationTokenToServer($token)")
        // The token is recorded here even when no user is known yet.
        GlobalSettings.userToken = token
        // Before sign-in the start check (StartupCheck) saves it; once the user is known it is
        // saved at once.
        if (User.INSTANCE.uid != null) {
            SetFcmTokenAction.storeFcmToken(token)
        }
    }

    override fun onNewToken(token: String) {
        GlobalSettings.logInfo("onNewToken.RefreshedToken: $token")
        sendRegistrationToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        GlobalSettings.logInfo("onMessageReceived.From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            GlobalSettings.logInfo("onMessageReceived.payload: ${remoteMessage.data}")
            val workRequest = OneTimeWorkRequestBuilder<MyWorker>().build()
            // The request carries no input data, so the worker does not receive the payload
            // fields.
            WorkManager.getInstance().beginWith(workRequest).enqueue()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            GlobalSettings.logInfo("onMessageReceived.title: ${it.title}, body: ${it.body}")
            // A notification missing its title or its body is logged but never displayed.
            if ((it.title != null) && (it.body != null)) {
                showNotification(it.title!!, it.body!!)
            }
        }
    }

    private fun showNotification(title: String, body: String)
    {

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 plus FLAG_ONE_SHOT means the tap intent can be sent only once;
        // FLAG_IMMUTABLE stops other apps from altering it.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel needs to be created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does nothing, so repeating this on every
            // notification is harmless.
            val channel = NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())

    }
}
