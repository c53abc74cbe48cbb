/*
 * Told how a login ended: the user on success, a message, or cancel.
 */
package com.daltanex.framework.listener

import com.daltanex.framework.bean.UserInfo

interface ILoginListener {
    fun onSuccess(userInfo: UserInfo)
    fun onFailed(msg: String)
    fun onCancel()
}
