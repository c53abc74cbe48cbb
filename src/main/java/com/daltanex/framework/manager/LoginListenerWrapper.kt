/*
 * Wraps a caller's login listener like LogoutManager: each outcome is logged, moved to the main
 * thread and announced to LifecycleDispatcher with the current activity, then forwarded.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

internal class LoginListenerWrapper(
    private val listener: ILoginListener
) : ILoginListener {
    override fun onSuccess(userInfo: UserInfo) {
        Logger.i(logTag, "onSuccess userInfo:$userInfo")
        Utils.runOnMainThread {
            SDKManager.activity?.run { LifecycleDispatcher.onAfterLoginSuccess(this, userInfo) }
            listener.onSuccess(userInfo)
        }
    }

    override fun onFailed(msg: String) {
        Logger.e(logTag, "onFailed msg:$msg")
        Utils.runOnMainThread {
            SDKManager.activity?.run { LifecycleDispatcher.onAfterLoginFailed(this, msg) }
            listener.onFailed(msg)
        }
    }

    override fun onCancel() {
        Logger.e(logTag, "onCancel")
        Utils.runOnMainThread {
            SDKManager.activity?.run { LifecycleDispatcher.onAfterLoginCancel(this) }
            listener.onCancel()
        }
    }

    companion object {
        const val logTag = "iqif.lgn.mgr"
    }
}
