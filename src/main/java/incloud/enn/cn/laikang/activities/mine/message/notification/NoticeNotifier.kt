/*
 * Turns a pushed JSON message into one system notification that opens the message center when
 * tapped. handleMessageJson reads the optional msg and type fields and calls postNotification only
 * when both are usable. postNotification makes sure the channel exists, builds a tap intent that
 * carries the type, and replaces the single notification slot while raising its count.
 */
package incloud.enn.cn.laikang.activities.mine.message.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.MessageConstants
import incloud.enn.cn.laikang.activities.mine.message.view.MessageCenterActivity

import org.json.JSONObject

class NoticeNotifier(mContext: Context) {

    var context: Context = mContext

    /**
     * A null or empty string does nothing, and any parse or type error, such as a non-numeric
     * type, is printed and swallowed.
     */
    fun handleMessageJson(json: String?) {
        try {
            if (!TextUtils.isEmpty(json)) {
                var msg = ""
                var messageType = 0
                var typeText = ""
                val jsonObject = JSONObject(json)
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg")
                }
                if (jsonObject.has("type")) {
                    messageType = jsonObject.getInt("type")
                    // Only the warning type constant gets the warning title; every other non-zero
                    // type is shown with the notice title.
                    typeText = if (messageType == MessageConstants.typeWarning) "预警" else "通知"
                }
                // A missing type leaves messageType at 0, so a message that has text but no type
                // is dropped.
                if (!TextUtils.isEmpty(msg) && messageType != 0) {
                    postNotification(typeText, msg, messageType)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun postNotification(title: String, message: String, messageType: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("lk_channel_id", "Default", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        val intent = Intent(context, MessageCenterActivity::class.java)
        intent.putExtra(MessageConstants.messageTypeKey, messageType)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extra always
        // holds the latest message type.
        val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Messages posted since the notification was last dismissed or opened: the one still
        // shown carries the count so far.
        val shownCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            notificationManager.activeNotifications.firstOrNull { it.id == 0 }?.notification?.number ?: 0 else 0
        val notification = NotificationCompat.Builder(context, "lk_channel_id")
            .setSmallIcon(R.mipmap.app_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setChannelId("lk_channel_id")
            .setAutoCancel(true)
            .setNumber(shownCount + 1)
            .build()
        // The fixed id 0 replaces any notification still shown, so two messages in a row give
        // number 1, then 2; below Android M the count is not read, so it stays 1.
        notificationManager.notify(0, notification)
    }
}
