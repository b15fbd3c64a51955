/*
 * Service started at app launch and on user present that begins ForegroundWatcher polling on every
 * start and asks to be restarted if killed. On Android O and later it shows a notification, enters
 * the foreground, then at once leaves the foreground and stops itself. The companion keeps one
 * Intent: stopKeepAlive clears it and stops polling, while onScreenOff only stops polling.
 */
package com.melretix.lock.background.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.clean.wonderlock.app213.booster.R
import com.melretix.lock.ui.activities.SplashActivity

class AliveService : Service() {
    companion object {
        /**
         * The Intent is null before the first startKeepAlive or after stopKeepAlive; once created
         * it is reused, and its extra is rewritten on each start.
         */
        var intent: Intent? = null

        fun startKeepAlive(context: Context) {
            if (intent == null) {
                intent = Intent(context, AliveService::class.java)
            }
            // A service started with startForegroundService must call startForeground soon after.
            // onStartCommand does this through showForegroundNotification when the extra is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent!!.putExtra("IS_FOREGROUND_KEY", true)
                context.startForegroundService(intent)
            } else {
                intent!!.putExtra("IS_FOREGROUND_KEY", false)
                context.startService(intent)
            }
        }

        fun stopKeepAlive(context: Context) {
            if (intent == null) {
                return
            }
            context.stopService(intent)
            intent = null
            ForegroundWatcher.getInstance().stopPolling()
        }

        fun onUserPresent(context: Context) {
            startKeepAlive(context)
        }

        fun onScreenOff(context: Context) {
            ForegroundWatcher.getInstance().stopPolling()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * NotificationChannel and Notification.Builder(context, channelId) need API 26, and this is
     * called only from the O-and-later branch. Creating a channel that already exists with the
     * same ID does not make a second one.
     */
    fun showForegroundNotification() {
        // 通知渠道的id
        val id = "9527"

        // 用户可以看到的通知渠道的名字.
        val name = "daemon"

        val importance = NotificationManager.IMPORTANCE_LOW
        val mChannel = NotificationChannel(id, name, importance)

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 最后在notificationmanager中创建该通知渠道
        mNotificationManager.createNotificationChannel(mChannel);

        //第二个参数为请求码
        val pendingIntent = PendingIntent
                .getActivity(this, 0, Intent(this, SplashActivity::class.java), 0);

        // 通过Notification.Builder来创建通知，注意API Level
        val notification = Notification.Builder(this, id);

        notification.setContentIntent(pendingIntent)
                .setContentTitle("Protecting Your Privacy")
                .setContentText("Keep alive to ensure ${resources.getString(R.string.app_name)} work properly!")
                .setSmallIcon(R.mipmap.logo)
        startForeground(9527, notification.build());
        // Removes the notification and then ends the service right after the startForeground
        // requirement has been met.
        stopForeground(true)
        stopSelf();
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ForegroundWatcher.getInstance().startPolling(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val isForeground = intent?.getBooleanExtra("IS_FOREGROUND_KEY", false)
            if (isForeground == true) {
                showForegroundNotification()
            }
        }
        // START_STICKY makes the system recreate the service after its process is killed, passing
        // a null intent. In that case isForeground is null and no notification is shown.
        return Service.START_STICKY
    }

    /**
     * Runs only when stopService is called on this service's own context; stopKeepAlive calls
     * stopService on the caller's context instead.
     */
    override fun stopService(name: Intent?): Boolean {
        ForegroundWatcher.getInstance().stopPolling()
        return super.stopService(name)
    }
}
