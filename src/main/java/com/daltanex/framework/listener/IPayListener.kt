/*
 * Told how a payment ended, with the game's order id and extras echoed back.
 */
package com.daltanex.framework.listener

interface IPayListener {
    fun onSuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String)
    fun onFailed(cpOrderId: String, cpExtras: String, msg: String)
    fun onCancel(cpOrderId: String, cpExtras: String)
}
