/*
 * Declares the external SDK contract. It covers device identifier lookups and the registration of
 * one listener for each flow: init, login, account switch, logout, pay, exit, extra functions and
 * protocol. It also covers read-only configuration and user values, agreement handling and event
 * logging. Each setter takes a non-null listener.
 */
package com.daltanex.framework.lifecycle

import android.content.Context
import android.os.Bundle
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.listener.internal.OnResultListener
import org.json.JSONObject

interface ISDKExternal {
    fun getAndroidId(ctx: Context): String
    fun getLatestAndroidId(ctx: Context): String
    /**
     * getOAID and getUniqueId return a value at once and take the listener as optional.
     * getLatestOAID returns nothing, so its result can reach the caller only through its required
     * listener.
     */
    fun getOAID(ctx: Context, listener: OnResultListener? = null): String
    fun getLatestOAID(ctx: Context, listener: OnResultListener)
    fun getUniqueId(ctx: Context, listener: OnResultListener? = null): String
    fun setInitListener(initListener: IInitListener)
    fun setLoginListener(loginListener: ILoginListener)
    fun setSwitchAccountListener(switchAccountListener: ISwitchAccountListener)
    fun setLogoutListener(logoutListener: ILogoutListener)
    fun setPayListener(payListener: IPayListener)
    fun setExitListener(exitListener: IExitListener)
    fun setExtraFuncListener(extraFuncListener: IExtraFuncListener)
    fun setProtocolListener(protocolListener: IProtocolListener)
    val appId: String
    val appKey: String
    val cpsId: String
    val channelId: Int
    val channelName: String
    val channelAlias: String
    val isDebugMode: Boolean
    fun getCustomParams(key: String): String
    /**
     * The return type is nullable, so callers must handle a null result.
     */
    fun getAgreementsContent(ctx: Context): JSONObject?
    fun isGrantedAgreements(ctx: Context): Boolean
    fun setGrantAgreements(ctx: Context)
    fun logEvent(key: String, bundle: Bundle)
    val USDKVersion: String
    val userInfo: UserInfo
    val imgId: Int
}
