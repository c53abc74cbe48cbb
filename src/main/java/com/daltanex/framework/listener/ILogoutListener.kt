/*
 * Told how a logout ended: done, failed with a message, or cancelled.
 */
package com.daltanex.framework.listener

interface ILogoutListener {
    fun onSuccess()
    fun onFailed(msg: String)
    fun onCancel()
}
