/*
 * Stand-in for the vivo union SDK's callback types that the vivo adapter implements.
 */
package com.vivo.unionsdk.open

interface VivoAccountCallback {
    fun onVivoAccountLogin(username: String?, openid: String?, token: String?)
    fun onVivoAccountLogout(code: Int)
    fun onVivoAccountLoginCancel()
}

interface VivoExitCallback {
    fun onExitCancel()
    fun onExitConfirm()
}

fun interface VivoPayCallback {
    fun onVivoPayResult(code: Int, info: VivoPayResult)
}

class VivoPayResult(val transNo: String)
