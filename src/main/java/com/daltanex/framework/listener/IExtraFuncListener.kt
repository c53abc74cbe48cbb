/*
 * Told the result of an extra function, keyed by its type code.
 */
package com.daltanex.framework.listener

interface IExtraFuncListener {
    fun onSuccess(type: Int, json: String)
    fun onFailed(type: Int, msg: String)
}
