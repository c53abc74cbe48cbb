/*
 * Wraps a caller's logout listener. Each outcome is logged, moved to the main thread and announced
 * to LifecycleDispatcher with the current activity, and only then forwarded to the wrapped
 * listener. The companion functions do the main-thread work and receive the manager explicitly so
 * they can reach its listener.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

internal class LogoutManager(
    private val listener: ILogoutListener
): ILogoutListener {
    override fun onCancel() {
        Logger.e(logTag, "onCancel")
        Utils.runOnMainThread { notifyCancelOnMain(this) }
    }

    override fun onFailed(msg: String) {
        Logger.e(logTag, "onFailed msg:$msg")
        Utils.runOnMainThread { notifyFailedOnMain(this, msg) }
    }

    override fun onSuccess() {
        Logger.i(logTag, "onSuccess")
        Utils.runOnMainThread { notifySuccessOnMain(this) }
    }

    companion object {
        const val logTag = "iqif.lgt.mgr"

        private fun notifySuccessOnMain(manager: LogoutManager) {
            // Payment state and user info are cleared before anyone is notified, so the dispatcher
            // hooks and the listener already see a logged-out state.
            PayManager.clearCache()
            SDKManager.userInfo.clear()
            // When there is no current activity, the dispatcher step is skipped, but the wrapped
            // listener is still called.
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterLogoutSuccess(this)
            }
            manager.listener.onSuccess()
        }

        private fun notifyFailedOnMain(manager: LogoutManager, msg: String) {
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterLogoutFailed(this, msg)
            }
            manager.listener.onFailed(msg)
        }

        private fun notifyCancelOnMain(manager: LogoutManager) {
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterLogoutCancel(this)
            }
            manager.listener.onCancel()
        }
    }
}
