/*
 * Throttles repeated taps: an action may run again only once WINDOW_MS has passed since it last
 * ran. A refused call does not move the window.
 */
package com.daltanex.framework.utils

import android.os.SystemClock

object AntiShakeKit {
    private const val WINDOW_MS = 1000L
    private val lastTimes = HashMap<Action, Long>()

    enum class Action { Login, Pay, SwitchAccount }

    @Synchronized
    fun isCanExecute(action: Action): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTimes[action]
        if (last != null && now - last in 0 until WINDOW_MS) {
            return false
        }
        lastTimes[action] = now
        return true
    }
}
