/*
 * Hooks network monitoring into application startup: onCreate runs the platform setup first, then
 * registers a ConnectivityCallback with the system connectivity service so it hears about network
 * changes while the process lives.
 */
package app.base

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import app.util.ConnectivityCallback

abstract class BaseApplication : Application() {
    fun registerNetworkCallback() {
        // Register a network callback on SDK version 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val networkCallback = ConnectivityCallback()
            val requestBuilder = NetworkRequest.Builder()
            val builtRequest = requestBuilder.build()
            val connectivityManager =
                this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerNetworkCallback(builtRequest, networkCallback)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registration runs once per process start, and nothing in this class unregisters the
        // callback.
        registerNetworkCallback()
    }
}
