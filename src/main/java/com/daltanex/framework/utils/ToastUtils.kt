package com.daltanex.framework.utils

import android.widget.Toast
import com.daltanex.framework.manager.SDKManager

object ToastUtils {
    /**
     * Shown on the main thread over the SDK's application; without one nothing is shown.
     */
    fun shortToast(msg: String) {
        val app = SDKManager.application ?: return
        Utils.runOnMainThread { Toast.makeText(app, msg, Toast.LENGTH_SHORT).show() }
    }
}
