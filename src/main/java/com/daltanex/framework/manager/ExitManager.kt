/*
 * Wraps a caller's exit listener with the same flow as logout. The outcome is logged, moved to the
 * main thread and passed to LifecycleDispatcher with the current activity, then forwarded to the
 * wrapped listener. Unlike logout, success clears no SDK state.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

internal class ExitManager(
    private val listener: IExitListener
): IExitListener {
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
        const val logTag = "iqif.exit.mgr"

        private fun notifySuccessOnMain(manager: ExitManager) {
            // When SDKManager.activity is null, only the dispatcher call is skipped; the listener
            // in the next step is still notified.
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterExitSuccess(this)
            }
            manager.listener.onSuccess()
        }

        private fun notifyFailedOnMain(manager: ExitManager, msg: String) {
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterExitFailed(this, msg)
            }
            manager.listener.onFailed(msg)
        }

        private fun notifyCancelOnMain(manager: ExitManager) {
            SDKManager.activity?.run {
                LifecycleDispatcher.onAfterExitCancel(this)
            }
            manager.listener.onCancel()
        }
    }
}
