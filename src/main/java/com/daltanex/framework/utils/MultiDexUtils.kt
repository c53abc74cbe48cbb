package com.daltanex.framework.utils

import android.app.Application
import android.os.Build

object MultiDexUtils {
    private const val TAG = "iqif.multidex"

    /**
     * Before API 21 the secondary dex files are installed through the game's androidx MultiDex;
     * later runtimes load them themselves.
     */
    fun init(application: Application?) {
        if (application == null || Build.VERSION.SDK_INT >= 21) {
            return
        }
        try {
            ReflectUtils.reflect("androidx.multidex.MultiDex").method("install", application)
        } catch (e: Exception) {
            Logger.e(TAG, "MultiDex install failed: ${e.message}")
        }
    }
}
