/*
 * A dialog whose layout is the resource named by getDialogTag(); setupViews() binds its views once
 * the layout is set.
 */
package com.daltanex.framework.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.daltanex.framework.utils.ResUtils

abstract class BaseDialog(protected val activity: Activity) : Dialog(activity) {

    abstract fun getDialogTag(): String

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getLayoutId(activity, getDialogTag()))
        setupViews()
    }
}
