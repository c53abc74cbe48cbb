package com.daltanex.framework.utils

import android.os.Handler
import android.os.Looper

object Utils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs the block at once when already on the main thread, otherwise posts it there.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
