/*
 * Names the transport of the device's active network as one of five fixed words.
 */
package com.daltanex.framework.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {
    /**
     * WIFI, MOBILE, ETHERNET, OTHER, or NONE without a connection.
     */
    fun getNetworkType(context: Context): String {
        // A missing connectivity service, or no active network with capabilities, answers NONE
        // instead of throwing.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        // The first matching branch wins, so a network with both Wi-Fi and cellular transports
        // reports WIFI.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
