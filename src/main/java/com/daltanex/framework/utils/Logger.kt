/*
 * The SDK's log, written to logcat only while the config's debug mode turns it on.
 */
package com.daltanex.framework.utils

import android.util.Log

object Logger {
    private var enable = false

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun d(tag: String, msg: String) {
        if (enable) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (enable) Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (enable) Log.e(tag, msg)
    }
}
