/*
 * Watches device connectivity through ConnectivityManager. isNetworkAvailable checks the active
 * network once, while the registered callback reacts to later changes by setting the game state's
 * first-shot flag and logging. Registering and unregistering use the same listener instance, so
 * registerNetworkCallback is meant to come before unregisterNetworkCallback.
 */
package app.battle.result

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.aim.GameState

class NetworkMonitor(private val context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val networkCallback = NetworkCallbackListener()

    /**
     * Returns false when there is no active network or its capabilities are unknown; otherwise
     * reports whether it has the internet capability.
     */
    fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(
            android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
        )
    }

    fun registerNetworkCallback() {
        val networkRequest =
            android.net.NetworkRequest.Builder()
                .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unregisterNetworkCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    class NetworkCallbackListener :
        ConnectivityManager.NetworkCallback() {
        /**
         * onAvailable sets the flag to true and onLost sets it to false, so the flag follows the
         * latest event.
         */
        override fun onAvailable(network: Network) {
            GameState.INSTANCE.setFirstShot(true)
            GlobalSettings.logInfo("onAvailable! isInternetAvailable: true")
        }

        override fun onLost(network: Network) {
            GameState.INSTANCE.setFirstShot(false)
            GlobalSettings.logInfo("onLost! isInternetAvailable: false")
        }
    }
}
