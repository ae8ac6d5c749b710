/*
 * Turns Firebase Cloud Messaging data pushes into a system notification that opens MainActivity.
 * onMessageReceived first checks the currentPush setting in the userSettings preferences. Only
 * when that setting is on does sendNotification post the push and wakeUpScreen light the display.
 * Article pushes also need the articlesPush setting, and both settings count as on when they were
 * never saved.
 */
package quavatec.sportarena.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.support.v4.app.NotificationCompat
import android.util.Log

import quavatec.sportarena.C
import quavatec.sportarena.MainActivity
import quavatec.sportarena.R

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService:FirebaseMessagingService() {

    private lateinit var sPref: SharedPreferences
    private val CURRENT_PUSH = "currentPush"
    private val ARTICLES_PUSH = "articlesPush"

    /**
     * A null message throws at the !!, but only when currentPush is on; the screen is woken even
     * when an article push is suppressed.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        val loadCurrent = loadCurrentPushNotification()
        if (loadCurrent) {
            if (remoteMessage!!.data != null) {
                sendNotification(remoteMessage)
            }
            wakeUpScreen()
        }
    }

    private fun sendNotification(remoteMessage: RemoteMessage){
        // A missing key yields null; a null news_id still goes into the intent.
        val res = remoteMessage.data
        val title = res["title"]
        val body = res["content"]
        val id = res["news_id"]
        val type = res["type"]


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; the builder below posts to the same id "1234".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("1234", "SA Notification", NotificationManager.IMPORTANCE_MAX)
            notificationChannel.description = "SA channel notification"
            notificationChannel.enableLights(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            // Timings in ms: wait 0, vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, "1234")
        val intent = Intent(this, MainActivity::class.java)

        intent.putExtra("news_id", id)

        // Every push shares request code 0, so FLAG_CANCEL_CURRENT voids the previous intent and
        // only the newest one opens; FLAG_ONE_SHOT lets it fire once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT)

        with(notificationBuilder) {
            setAutoCancel(true)
            setDefaults(Notification.DEFAULT_ALL)
            setWhen(System.currentTimeMillis())
            setSmallIcon(R.drawable.sa_logo_mini)
            setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.sa_icon_big))
            setContentTitle(title)
            setContentText(body)
            setContentIntent(pendingIntent)
            setContentInfo("Breaking")
        }

        // Article pushes are shown only when the user has enabled them
        if (type == "article" && !loadArticlesNotification()){
            Log.i(C.t, "Push restrict")
        } else {
            // The fixed id 1 makes each push replace the one still shown.
            notificationManager.notify(1, notificationBuilder.build())
        }
    }

    private fun loadCurrentPushNotification(): Boolean {
        sPref = getSharedPreferences("userSettings", Context.MODE_PRIVATE)
        // Logs the articles setting but returns currentPush.
        Log.i(C.t, "${sPref.getBoolean(ARTICLES_PUSH, true)}")
        return sPref.getBoolean(CURRENT_PUSH, true)
    }

    private fun loadArticlesNotification(): Boolean {
        sPref = getSharedPreferences("userSettings", Context.MODE_PRIVATE)
        Log.i(C.t, "${sPref.getBoolean(ARTICLES_PUSH, true)}")
        return sPref.getBoolean(ARTICLES_PUSH, true)
    }

    @Suppress("DEPRECATION")
    private fun wakeUpScreen(){
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices use the deprecated
        // isScreenOn, hence the @Suppress.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                !pm.isInteractive()
            else
                !pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and the 2000 ms timeout releases
            // the lock by itself, so no release call follows.
            val wl = pm.newWakeLock (PowerManager.ON_AFTER_RELEASE or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.FULL_WAKE_LOCK, "wc:mytag")
            wl.acquire(2000)
            // A partial lock keeps the CPU awake for the same 2 seconds.
            val wl_cpu = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "wc:mytag")
            wl_cpu.acquire(2000)
        }
    }
}
