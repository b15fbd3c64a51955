package app.util

import android.net.ConnectivityManager
import android.net.Network

/**
 * Keeps the network state that isNetworkAvailable reads once this callback is registered.
 */
class ConnectivityCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        setNetworkStateCached(true)
        setCachedNetworkState(true)
    }

    override fun onLost(network: Network) {
        setNetworkStateCached(true)
        setCachedNetworkState(false)
    }
}
