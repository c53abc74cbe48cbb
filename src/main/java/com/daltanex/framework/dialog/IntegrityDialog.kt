/*
 * Shows a dialog whose confirm button, found by resource name through ResUtils, is drawn as a
 * green rounded rectangle with a 5dp corner. Clicking it ends the whole process through exitApp.
 */
package com.daltanex.framework.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import com.daltanex.framework.utils.DrawableUtils
import com.daltanex.framework.utils.ResUtils
import com.daltanex.framework.utils.SizeUtils
import kotlin.system.exitProcess

/**
 * 完整性保護彈窗
 */
class IntegrityDialog(activity: Activity) : BaseDialog(activity) {
    override fun getDialogTag(): String {
        return "iqif_dialog_integrity"
    }

    override fun setupViews() {
        findViewById<Button>(ResUtils.getId(activity, "btn_confirm")).let {
            it.background = DrawableUtils.roundRect(activity, "iqif_green", SizeUtils.dp2px(5f))
            it.setOnClickListener { view ->
                exitApp(view)
            }
        }
    }

    companion object {
        /**
         * Ignores the given view and calls exitProcess(0), which ends the process with status 0,
         * so no code after the click runs.
         */
        fun exitApp(view: View) {
            // 結束應用程式
            exitProcess(0)
        }
    }
}
