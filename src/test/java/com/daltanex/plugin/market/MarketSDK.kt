/*
 * A market plugin as the server's background would add it: SDKManager.logEvent finds it by name.
 */
package com.daltanex.plugin.market

import android.os.Bundle

object MarketSDK {
    val events = ArrayList<String>()

    fun logEvent(key: String, bundle: Bundle) {
        events += "$key ${bundle.getString("level")}"
    }
}
