/*
 * Told whether SDK init finished or failed, with the failure message.
 */
package com.daltanex.framework.listener

interface IInitListener {
    fun onSuccess()
    fun onFailed(msg: String)
}
