/*
 * Static helpers over PackageManager, ActivityManager and UsageStatsManager. They find the
 * activity in the foreground, list installed and launchable apps, fetch icons and install times,
 * launch apps and kill background processes. loadApps maps launcher entries on the io scheduler
 * through AppInfoMapper and hands the shared list back through LoadCallback on the main thread.
 */
package com.melretix.lock.apps

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import app.util.Logger
import com.melretix.lock.MyApp
import com.melretix.lock.model.AppBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppUtils {

    interface LoadCallback {
        fun onAppsLoaded(apps: List<AppBean>);
    }

    companion object {

        /**
         * Scans usage events from the last 60 seconds and keeps the most recent MOVE_TO_FOREGROUND
         * event with a non-empty package and class. For example, app A at t=100 and app B at t=140
         * returns B. When no such event exists, it returns the ComponentName built from empty
         * strings; this needs usage access.
         */
        @SuppressLint("WrongConstant")
        private fun queryForegroundComponent(context: Context): ComponentName {
            //compRet是最终的返回结果。例如：ComponentInfo{com.android.calculator2/com.android.calculator2.Calculator}
            var compRet = ComponentName("", "")

            //lastRunAppTimeStamp用于存储距离当前最近的一次运行的时间
            var lastRunAppTimeStamp: Long = 0
            //UsageStatsManager是获取应用使用情况的管理类
            val mUsageStatsManager = context.applicationContext
                .getSystemService("usagestats") as UsageStatsManager
            val time = System.currentTimeMillis()

            val usageEvents = mUsageStatsManager.queryEvents(time - 60 * 1000, time)

            while (usageEvents.hasNextEvent()) {
                // A fresh Event object is filled by getNextEvent on each pass.
                val event = UsageEvents.Event()
                usageEvents.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    val currentRunPkgName = event.packageName
                    val currentRunActivity = event.className
                    if (TextUtils.isEmpty(currentRunPkgName) || TextUtils.isEmpty(currentRunActivity)) {
                        continue
                    }
                    // The comparison is strict, so when two events share a timestamp the earlier
                    // one in the stream is kept.
                    if (event.timeStamp > lastRunAppTimeStamp) {
                        lastRunAppTimeStamp = event.timeStamp
                        compRet = ComponentName(currentRunPkgName, currentRunActivity)
                    }
                }
            }
            return compRet
        }

        /**
         * Scans every installed package and returns the first install time of the matching one, or
         * 0 when the package isn't installed or the lookup fails.
         */
        fun getInstallTime(pkg: String, context: Context): Long {
            val pmanager = context.packageManager
            try {
                val installedAppsPackage = pmanager.getInstalledPackages(0)
                for (pkginfo in installedAppsPackage) {
                    if (pkg == pkginfo.packageName) {
                        val info = pmanager.getPackageInfo(pkginfo.packageName, 0)
                        return info.firstInstallTime
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return 0;
        }

        fun getForegroundActivity(context: Context): ComponentName {
            var componentName = ComponentName("", "")
            try {
                // Lollipop and later read usage events; older releases ask for the top task
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    componentName = queryForegroundComponent(context)
                } else {
                    val activityManager = context.applicationContext.getSystemService(
                        Context.ACTIVITY_SERVICE
                    ) as ActivityManager

                    componentName = activityManager.getRunningTasks(1)[0].topActivity!!
                }
            } catch (e: Exception) {
                Logger.error(" getForegroundActivity e = " + e)
            }
            return componentName
        }

        /**
         * Excludes the app's own package and depends on MyApp.getApp, so it works only after
         * MyApp.onCreate has run.
         */
        fun getInstalledPackageNames(packManager: PackageManager): List<String> {
            var apps = mutableListOf<String>()
            val ownPackageName = MyApp.getApp().applicationContext.packageName
            packManager
                .getInstalledPackages(0)
                .forEach {
                    if (ownPackageName != it.packageName) {
                        apps.add(it.packageName)
                    }
                }
            return apps
        }

        /**
         * Each launcher activity yields one Unit after the mapper has appended its entry. doOnNext
         * therefore calls the callback on the main thread once per entry, each time with the same
         * growing list. When the query finds nothing, the callback is never called.
         */
        fun loadApps(packManager: PackageManager, callback: LoadCallback) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            val ris = packManager.queryIntentActivities(intent, 0)
            val ownPackageName = MyApp.getApp().applicationContext.packageName
            val list = ArrayList<AppBean>()
            Observable.fromIterable(ris)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(AppInfoMapper(ownPackageName, packManager, list))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultConsumer(callback, list))
                .subscribe()

        }

        private val blackList = arrayOf(
            "com.google.android.apps.photos",
            "com.google.android.youtube",
            "com.android.settings",
            "com.android.chrome",
            "com.google.android.gm",
            "com.facebook.katana",
            "com.android.vending",
            "com.google.android.contacts",
            "com.google.android.apps.messaging"
        )

        /**
         * Returns the icon of the first launcher activity of pkg, or null when the package has
         * none.
         */
        fun getAppIcon(pkg: String, context: Context): Drawable? {
            val packManager = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            val ris = packManager.queryIntentActivities(intent, 0)
            val iterator = ris.iterator()


            while (iterator.hasNext()) {
                val ri = iterator.next()
                if (pkg == ri.activityInfo.packageName) {
                    return ri.activityInfo.loadIcon(packManager)
                }
            }
            return null
        }

        /**
         * Opens the app's launcher screen; does nothing when the app isn't installed.
         */
        fun openApp(pkg: String, context: Context) {
            context.packageManager.getLaunchIntentForPackage(pkg)?.let { context.startActivity(it) }
        }

        // <uses-permission android:name="android.permission.KILL_BACKGROUND_PROCESSES"/>
        fun killBackgroundApps(context: Context) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packManager = context.packageManager
            val packages = getInstalledPackageNames(packManager)
            packages.forEach {

                Logger.log(" killAll pkg = $it")

                //杀掉后后台进程
                try {
                    am.killBackgroundProcesses(it)
                    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val method = Class.forName("android.app.ActivityManager")
                        .getMethod("forceStopPackage", String::class.java)
                    method.invoke(manager, it)
                } catch (e: java.lang.Exception) {
                    Logger.log(" killAll e = $e")
                }
            }
        }

    }
}
