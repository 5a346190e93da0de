/*
 * Forwards each new Firebase Cloud Messaging token to Facebook and AppsFlyer, and turns incoming
 * data messages into a system notification. A message's string payload is copied into a Bundle;
 * its "title" and "body" entries fill the notification. The whole Bundle rides along as the "push"
 * extra on the intent that opens GCMainActivity. Both handlers use the GCApplication singleton's
 * application context. Each catches every Exception and only logs it, so no failure escapes the
 * service.
 */
package jp.co.evdaria.ghostcalldx.campaign.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat

import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R

class GCFirebaseMessagingService : FirebaseMessagingService() {

    // 新しいトークンが生成される毎に実行される
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // 更新された新しいインスタンスIDトークンを取得する
        try {
            val refreshedToken = s
            Log.d("FirebaseInstanceID", "Token : $refreshedToken")

            // Facebook
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken)
            // AppsFlyerにアンインストール計測用のトークンを登録する
            AppsFlyerLib.getInstance().updateServerUninstallToken(GCApplication.getInstance().applicationContext,refreshedToken)
        } catch (e: Exception) {
            Log.i("TokenFirebase","Failed to complete token refresh", e)
        }
    }

    // FCMによりデータメッセージを受け取る
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val data = Bundle()
            // Payload keys come from a map, so each key is written once, and every value is stored
            // as a string.
            remoteMessage.data.entries.forEach { entry -> data.putString(entry.key,entry.value) }

            // A missing key yields an empty string, so the emptiness test below needs no null
            // check.
            val title = data.getString("title", "")
            val body = data.getString("body","")

            // タイトルか本文がある場合だけ通知を表示する
            if (title.isNotEmpty() or body.isNotEmpty()) {
                val context = GCApplication.getInstance().applicationContext
                val notificationIntent = Intent(context, GCMainActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("push",data)
                val notificationBuilder = NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_template_icon_bg)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT))

                val notificationManager = GCApplication.getInstance().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The fixed id 123 makes each new push replace the previous notification instead
                // of stacking.
                notificationManager.notify(123,notificationBuilder.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
