/*
 * Logs the agree event and forwards it to the wrapped IProtocolListener on the main thread, with
 * no hook or other step before the listener.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/**
 * 协议管理类，对协议监听回调封装，增加主线程通知
 */
internal class ProtocolManager(
    private val listener: IProtocolListener
) : IProtocolListener {

    override fun onAgree() {
        Logger.i(TAG, "onAgree")
        Utils.runOnMainThread { notifyAgree(this) }
    }

    companion object {

        private const val TAG = "iqif.ptl.mgr"

        private fun notifyAgree(protocolManager: ProtocolManager) {
            protocolManager.listener.onAgree()
        }
    }

}
