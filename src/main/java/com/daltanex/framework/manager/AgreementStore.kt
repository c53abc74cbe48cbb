/*
 * Keeps the agreements that the server's init sent and whether the user granted them, in
 * SharedPreferences, so both outlast the process.
 */
package com.daltanex.framework.manager

import android.content.Context
import com.daltanex.framework.utils.SPUtils
import org.json.JSONObject

internal object AgreementStore {
    private const val SP_NAME = "iqif-agreements"
    private const val KEY_CONTENT = "agreements"
    private const val KEY_GRANTED = "granted"

    fun save(ctx: Context, agreements: JSONObject) {
        SPUtils.getInstance(ctx, SP_NAME).put(KEY_CONTENT, agreements.toString())
    }

    fun getAgreementsContent(ctx: Context): JSONObject? {
        val content = SPUtils.getInstance(ctx, SP_NAME).getString(KEY_CONTENT, "")
        return if (content.isNullOrEmpty()) null else JSONObject(content)
    }

    fun isGranted(ctx: Context): Boolean = SPUtils.getInstance(ctx, SP_NAME).getString(KEY_GRANTED, "") == "true"

    fun setGranted(ctx: Context) {
        SPUtils.getInstance(ctx, SP_NAME).put(KEY_GRANTED, "true")
    }
}
