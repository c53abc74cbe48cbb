/*
 * The SDK's public handle for channel and plugin code: the one instance is SDKManager.
 */
package com.daltanex.framework

import com.daltanex.framework.lifecycle.ISDKExternal
import com.daltanex.framework.manager.SDKManager

object USDK {
    fun getInstance(): ISDKExternal = SDKManager
}
