/*
 * The in-memory store of device identifiers. A value missing from it is fetched only once the
 * user has granted the agreements: before that the answer is an empty string.
 */
package com.daltanex.framework.utils

import java.util.concurrent.ConcurrentHashMap

object SecurityUtils {
    private val store = ConcurrentHashMap<String, String>()

    fun getSecurityInfo(type: String): String = store[type] ?: ""

    fun setSecurityInfo(type: String, value: String) {
        store[type] = value
    }

    fun getSecurityInfo(type: String, action: SecurityAction): String {
        val value = getSecurityInfo(type)
        if (value.isNotEmpty() || !action.granted()) {
            return value
        }
        return action.execute().also { setSecurityInfo(type, it) }
    }

    interface SecurityAction {
        fun granted(): Boolean
        fun execute(): String
    }
}
