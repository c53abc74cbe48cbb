/*
 * Thin wrappers over Base64 and URL encoding; text is UTF-8, and encoded Base64 has no line
 * breaks.
 */
package com.daltanex.framework.utils

import android.util.Base64
import java.net.URLEncoder

object EncodeUtils {
    fun base64Encode(input: String): ByteArray = Base64.encode(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun base64Decode(input: String): ByteArray = Base64.decode(input, Base64.DEFAULT)

    fun urlEncode(input: String): String = URLEncoder.encode(input, "UTF-8")
}
