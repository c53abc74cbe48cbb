/*
 * Wraps an IExtraFuncListener so each extension-function result, tagged by its type code, is
 * logged and then forwarded unchanged to the wrapped listener on the main thread. Unlike the pay
 * and init wrappers, it runs no lifecycle hook first.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/**
 * 应用扩展功能管理类
 */
internal class ExtraManager(
    private val listener: IExtraFuncListener
) : IExtraFuncListener {

    override fun onSuccess(type: Int, json: String) {
        Logger.i(TAG, "onSuccess type:$type json:$json")
        // The companion helper takes the manager as a parameter so it can reach the private
        // listener.
        Utils.runOnMainThread { notifySuccess(this, type, json) }
    }

    override fun onFailed(type: Int, msg: String) {
        Logger.e(TAG, "onFailed type:$type msg:$msg")
        Utils.runOnMainThread { notifyFailed(this, type, msg) }
    }

    companion object {
        private const val TAG = "iqif.extra.mgr"

        private fun notifySuccess(extraManager: ExtraManager, type: Int, json: String) {
            extraManager.listener.onSuccess(type, json)
        }

        private fun notifyFailed(extraManager: ExtraManager, type: Int, msg: String) {
            extraManager.listener.onFailed(type, msg)
        }
    }
}
