/*
 * Told how an exit request ended: done, failed with a message, or cancelled.
 */
package com.daltanex.framework.listener

interface IExitListener {
    fun onSuccess()
    fun onFailed(msg: String)
    fun onCancel()
}
