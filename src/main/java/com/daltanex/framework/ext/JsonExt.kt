package com.daltanex.framework.ext

import org.json.JSONObject

/**
 * The value under key, or defValue when the key is absent or null.
 */
fun JSONObject.optsString(key: String, defValue: String): String = if (isNull(key)) defValue else optString(key, defValue)

fun JSONObject.optsInt(key: String, defValue: Int): Int = if (isNull(key)) defValue else optInt(key, defValue)
