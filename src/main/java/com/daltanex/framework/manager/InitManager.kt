/*
 * Wraps an IInitListener so an init success or failure is logged, then passed on the main thread
 * to the matching LifecycleDispatcher hook and afterwards to the wrapped listener.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/**
 * 初始化管理类，对初始化监听回调封装，增加主线程通知
 */
internal class InitManager(
    private val listener: IInitListener
) : IInitListener {

    override fun onSuccess() {
        Logger.i(TAG, "onSuccess")
        Utils.runOnMainThread { notifySuccess(this) }
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:$msg")
        Utils.runOnMainThread { notifyFailed(this, msg) }
    }

    companion object {

        private const val TAG = "iqif.init.mgr"

        private fun notifySuccess(initManager: InitManager) {
            // The hook needs the current activity; if none is set, the hook is skipped but the
            // listener is still told.
            val activity = SDKManager.activity
            if (activity != null) {
                LifecycleDispatcher.onAfterInitSuccess(activity)
            }
            initManager.listener.onSuccess()
        }

        /**
         * Same order as success: the failure hook receives msg before the listener does.
         */
        private fun notifyFailed(initManager: InitManager, msg: String) {
            val activity = SDKManager.activity
            if (activity != null) {
                LifecycleDispatcher.onAfterInitFailed(activity, msg)
            }
            initManager.listener.onFailed(msg)
        }
    }

}
