/*
 * Hands a single string result back to the caller.
 */
package com.daltanex.framework.listener.internal

interface OnResultListener {
    fun onResult(str: String)
}
