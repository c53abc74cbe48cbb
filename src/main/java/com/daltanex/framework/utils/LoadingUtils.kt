/*
 * One modal spinner over the activity while the SDK waits for its server; hide() may be called from
 * any thread.
 */
package com.daltanex.framework.utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

object LoadingUtils {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        Utils.runOnMainThread {
            dialog?.dismiss()
            dialog = Dialog(activity).apply {
                setContentView(ProgressBar(activity))
                setCancelable(false)
                show()
            }
        }
    }

    fun hide() {
        Utils.runOnMainThread {
            dialog?.dismiss()
            dialog = null
        }
    }
}
