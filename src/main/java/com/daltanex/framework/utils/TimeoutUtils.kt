/*
 * One wait with a deadline: await() arms a block that runs on the main thread once the time is
 * up, unless cancel() came first. Whichever of the two comes first wins; the other then fails.
 */
package com.daltanex.framework.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

class TimeoutUtils {
    private val handler = Handler(Looper.getMainLooper())
    private val state = AtomicInteger(WAITING)
    private var timeoutTask: Runnable? = null

    fun await(timeoutMs: Long, onTimeout: () -> Unit) {
        timeoutTask = Runnable {
            if (state.compareAndSet(WAITING, TIMED_OUT)) onTimeout()
        }.also { handler.postDelayed(it, timeoutMs) }
    }

    fun isTimeout(): Boolean = state.get() == TIMED_OUT

    /**
     * True when the wait was still open, so the caller's result counts.
     */
    fun cancel(): Boolean {
        if (!state.compareAndSet(WAITING, CANCELLED)) return false
        timeoutTask?.let { handler.removeCallbacks(it) }
        return true
    }

    companion object {
        private const val WAITING = 0
        private const val TIMED_OUT = 1
        private const val CANCELLED = 2
    }
}
