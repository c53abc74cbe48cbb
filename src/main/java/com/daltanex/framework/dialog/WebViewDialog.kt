/*
 * Shows a web page, such as an agreement, under its title, with a button that closes it. Without an
 * activity it cannot be built and throws.
 */
package com.daltanex.framework.dialog

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.daltanex.framework.utils.ResUtils

class WebViewDialog(activity: Activity?, private val title: String, private val url: String) :
    BaseDialog(activity!!) {

    override fun getDialogTag(): String {
        return "iqif_dialog_webview"
    }

    override fun setupViews() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(ResUtils.getId(activity, "tv_title")).text = title
        findViewById<WebView>(ResUtils.getId(activity, "web_view")).loadUrl(url)
        findViewById<Button>(ResUtils.getId(activity, "btn_close")).setOnClickListener { dismiss() }
    }
}
