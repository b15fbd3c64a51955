/*
 * Answers device-state questions as Context extensions: which package is the default home
 * launcher, whether a network is available, and whether the screen is on and unlocked. Network
 * availability can come from two file-level flags fed through the setters. Once
 * setNetworkStateCached(true) has been called on API 21+, isNetworkAvailable returns the value
 * last passed to setCachedNetworkState instead of asking ConnectivityManager.
 */
package app.util

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager

// Network state cached by the registered network callback
private var networkStateCached: Boolean = false
private var cachedNetworkState: Boolean = false
fun Context.getHomePackages(): List<String> {
    val homeApps = ArrayList<String>()

    val pm: PackageManager = this.packageManager
    val intent = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
    }
    // resolveActivity yields at most one match, so the list holds zero or one package and is empty
    // when nothing resolves.
    val ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    //this will only add the current default launcher
    ri?.let {
        homeApps.add(ri.activityInfo.packageName)
    }
    return homeApps
}

fun setNetworkStateCached(cached: Boolean) {
    networkStateCached = cached
}

fun Context.isHomePackage(packageName: String): Boolean =
    packageName in getHomePackages()

fun setCachedNetworkState(state: Boolean) {
    cachedNetworkState = state
}

fun Context.isNetworkAvailable(): Boolean {
    // Use cached network state set by registered callback
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkStateCached) {
        return cachedNetworkState
    }
    // This fallback is also used before any cache flag is set, and a null active network counts as
    // unavailable.
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isAvailable
}

fun Context.isScreenOnUnlocked(): Boolean {
    val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // API 20+ checks isInteractive and API 16–19 checks isScreenOn. In both cases a locked
        // keyguard also returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive || km.isKeyguardLocked)
                return false
        } else {
            if (!powerManager.isScreenOn || km.isKeyguardLocked)
                return false
        }
    }
    // Below API 16 nothing is checked, so the result is always true.
    return true
}
