/*
 * Wraps one named private SharedPreferences file for string reads and writes; getInstance builds a
 * new wrapper on each call.
 */
package com.daltanex.framework.utils

import android.content.Context
import android.content.SharedPreferences

class SPUtils private constructor(private val sp: SharedPreferences) {

    fun getString(key: String, defValue: String): String? = sp.getString(key, defValue)

    /**
     * apply() writes to disk in the background, but reads see the value at once.
     */
    fun put(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    companion object {
        fun getInstance(ctx: Context, name: String): SPUtils =
            SPUtils(ctx.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
