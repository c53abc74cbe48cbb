/*
 * Wraps an ISwitchAccountListener so that each outcome is logged on the calling thread and then
 * handled on the main thread. On success it resets PayManager, stores the new user in SDKManager
 * and notifies LifecycleDispatcher before forwarding. Failure and cancel notify
 * LifecycleDispatcher and then forward. When SDKManager.activity is null the dispatcher step is
 * skipped, but the wrapped listener is still called.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class MainThreadSwitchAccountListener(val listener: ISwitchAccountListener) : ISwitchAccountListener {

    companion object {
        const val LOG_TAG = "iqif.sa.mgr"
    }

    override fun onSuccess(userInfo: UserInfo) {
        Logger.i(LOG_TAG, "onSuccess userInfo:$userInfo")
        Utils.runOnMainThread {
            PayManager.clearCache()
            // The user is stored before dispatch, so lifecycle hooks and the wrapped listener
            // already see the new account.
            SDKManager.userInfo = userInfo
            SDKManager.activity?.let {
                LifecycleDispatcher.onAfterSwitchAccountSuccess(it, userInfo)
            }
            listener.onSuccess(userInfo)
        }
    }

    override fun onFailed(msg: String) {
        Logger.e(LOG_TAG, "onFailed msg:$msg")
        Utils.runOnMainThread {
            SDKManager.activity?.let {
                LifecycleDispatcher.onAfterSwitchAccountFailed(it, msg)
            }
            listener.onFailed(msg)
        }
    }

    override fun onCancel() {
        Logger.e(LOG_TAG, "onCancel")
        Utils.runOnMainThread {
            SDKManager.activity?.let {
                LifecycleDispatcher.onAfterSwitchAccountCancel(it)
            }
            listener.onCancel()
        }
    }
}
