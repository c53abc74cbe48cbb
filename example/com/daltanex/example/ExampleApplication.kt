/*
 * Example host: a game's Application, handing its lifecycle to the SDK as a game would.
 */
package com.daltanex.example

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.daltanex.framework.manager.SDKManager

class ExampleApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        SDKManager.onAppAttachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        SDKManager.onAppCreate(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        SDKManager.onAppConfigurationChanged(this, newConfig)
    }
}
