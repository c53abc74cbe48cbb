/*
 * Routes the results of channel SDK operations to the listeners that SDKManager holds, logging
 * each one under a single tag. Every method logs first and then calls the matching listener with a
 * safe call, so if no listener is registered the result is only logged. Successful login and
 * switch account do not call onSuccess here. They build a UserInfo from the channel credentials
 * and pass it, with the listener, to SDKManager.doSDKLogin. Pay and extra-function results pass
 * their order ids, extras and type through unchanged.
 */
package com.daltanex.channel.vivo.utils

import android.app.Activity
import android.util.Log
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.manager.SDKManager

object ChannelUtils {
    private const val TAG = "iqi.cnl.vivo"

    /**
     * The init result goes to SDKManager.initListener when one is registered.
     */
    fun initSuccess() {
        Log.i(TAG, "channel init success")
        SDKManager.initListener?.onSuccess()
    }

    fun initFailed(msg: String) {
        Log.i(TAG, "channel init failed:$msg")
        SDKManager.initListener?.onFailed(msg)
    }

    /**
     * userName and extras default to empty strings, so a channel that only supplies uid and token
     * still fills every UserInfo field.
     */
    fun loginSuccess(activity: Activity, uid: String, token: String, userName: String = "", extras: String = "") {
        Log.i(TAG, "channel login success")
        val userInfo = UserInfo()
        userInfo.channelUid = uid
        userInfo.channelToken = token
        userInfo.channelUserName = userName
        userInfo.channelExtras = extras

        // let runs doSDKLogin only when a login listener is set. The listener is passed along so
        // that doSDKLogin reports the final outcome to it.
        SDKManager.loginListener?.let { SDKManager.doSDKLogin(activity, userInfo, it) }
    }

    fun loginFailed(msg: String) {
        Log.i(TAG, "channel login failed:$msg")
        SDKManager.loginListener?.onFailed(msg)
    }

    fun loginCancel() {
        Log.i(TAG, "channel login cancel")
        SDKManager.loginListener?.onCancel()
    }

    fun logoutSuccess() {
        Log.i(TAG, "channel logout success")
        SDKManager.logoutListener?.onSuccess()
    }

    fun logoutFailed(msg: String) {
        Log.i(TAG, "channel logout failed:$msg")
        SDKManager.logoutListener?.onFailed(msg)
    }

    fun logoutCancel() {
        Log.i(TAG, "channel logout cancel")
        SDKManager.logoutListener?.onCancel()
    }

    /**
     * This builds the same UserInfo as loginSuccess but reports through the switch-account
     * listener.
     */
    fun switchAccountSuccess(activity: Activity, uid: String, token: String, userName: String = "", extras: String = "") {
        Log.i(TAG, "channel switch account success")
        val userInfo = UserInfo()
        userInfo.channelUid = uid
        userInfo.channelToken = token
        userInfo.channelUserName = userName
        userInfo.channelExtras = extras

        // The switch-account listener is an ILoginListener, so doSDKLogin reports to it directly.
        SDKManager.switchAccountListener?.let { SDKManager.doSDKLogin(activity, userInfo, it) }
    }

    fun switchAccountFailed(msg: String) {
        Log.i(TAG, "channel switch account failed:$msg")
        SDKManager.switchAccountListener?.onFailed(msg)
    }

    fun switchAccountCancel() {
        Log.i(TAG, "channel switch account cancel")
        SDKManager.switchAccountListener?.onCancel()
    }


    fun exitSuccess() {
        Log.i(TAG, "channel exit success")
        SDKManager.exitListener?.onSuccess()
    }

    fun exitFailed(msg: String) {
        Log.i(TAG, "channel exit failed:$msg")
        SDKManager.exitListener?.onFailed(msg)
    }

    fun exitCancel() {
        Log.i(TAG, "channel exit cancel")
        SDKManager.exitListener?.onCancel()
    }

    /**
     * cpOrderId and cpExtras are returned exactly as received, so the listener can match the
     * result to its own order. sdkOrderId is present only on success.
     */
    fun paySuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String) {
        Log.i(TAG, "channel pay success: cpOrderId:$cpOrderId cpExtras:$cpExtras sdkOrderId:$sdkOrderId")
        SDKManager.payListener?.onSuccess(cpOrderId, cpExtras, sdkOrderId)
    }

    /**
     * On failure the listener gets the channel's message in place of an SDK order id.
     */
    fun payFailed(cpOrderId: String, cpExtras: String, msg: String) {
        Log.i(TAG, "channel pay payFailed: cpOrderId:$cpOrderId cpExtras:$cpExtras msg:$msg")
        SDKManager.payListener?.onFailed(cpOrderId, cpExtras, msg)
    }

    fun payCancel(cpOrderId: String, cpExtras: String) {
        Log.i(TAG, "channel pay cancel: cpOrderId:$cpOrderId cpExtras:$cpExtras")
        SDKManager.payListener?.onCancel(cpOrderId, cpExtras)
    }

    /**
     * type is forwarded untouched, so the listener can tell which extra function produced this
     * json.
     */
    fun extraFuncSuccess(type: Int, json: String) {
        Log.i(TAG, "channel extraFunc success: type $type extras:$json")
        SDKManager.extraFuncListener?.onSuccess(type, json)
    }

    fun extraFuncFailed(type: Int, msg: String) {
        Log.i(TAG, "channel extraFunc failed: type $type msg:$msg")
        SDKManager.extraFuncListener?.onFailed(type, msg)
    }
}
