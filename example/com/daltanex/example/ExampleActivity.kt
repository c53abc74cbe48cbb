/*
 * Example host: a game's Activity. It sets the SDK's listeners, forwards its lifecycle, starts
 * init on create, and offers the game's actions (login, pay, exit …); each SDK answer is written
 * to results as one line, in the order it came.
 */
package com.daltanex.example

import android.app.Activity
import android.os.Bundle
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.manager.SDKManager
import org.json.JSONObject

/**
 * The activity keeps no other state than results and role, and every SDK answer reaches it only
 * through the listeners registered in onCreate.
 */
class ExampleActivity : Activity() {
    /**
     * Nothing ever clears this list, so it holds every answer from the whole life of the activity.
     */
    val results = ArrayList<String>()

    /**
     * The same fixed role goes with every pay call, and vipLevel is never set here.
     */
    val role = RoleInfo().apply {
        roleId = "r1"; roleName = "Hero"; roleLevel = "10"; serverId = "s1"; serverName = "Server 1"
    }

    /**
     * One class serves both login and account switch, because ISwitchAccountListener extends
     * ILoginListener; the name only prefixes each line, so a login that gives uid 42 records
     * "login 42" and a switch that gives the same uid records "switch 42".
     */
    private inner class Account(private val name: String) : ISwitchAccountListener {
        override fun onSuccess(userInfo: UserInfo) { results += "$name ${userInfo.uid}" }
        override fun onFailed(msg: String) { results += "$name failed $msg" }
        override fun onCancel() { results += "$name cancel" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDKManager.setProtocolListener(object : IProtocolListener {
            override fun onAgree() { results += "agree" }
        })
        SDKManager.setInitListener(object : IInitListener {
            override fun onSuccess() { results += "init" }
            override fun onFailed(msg: String) { results += "init failed $msg" }
        })
        // The cast always succeeds, since Account is an ISwitchAccountListener and so an
        // ILoginListener; the object handed over is still an Account.
        SDKManager.setLoginListener(Account("login") as ILoginListener)
        SDKManager.setSwitchAccountListener(Account("switch"))
        SDKManager.setLogoutListener(object : ILogoutListener {
            override fun onSuccess() { results += "logout" }
            override fun onFailed(msg: String) { results += "logout failed $msg" }
            override fun onCancel() { results += "logout cancel" }
        })
        SDKManager.setPayListener(object : IPayListener {
            override fun onSuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String) {
                results += "pay $cpOrderId $sdkOrderId"
            }
            override fun onFailed(cpOrderId: String, cpExtras: String, msg: String) { results += "pay failed $cpOrderId $msg" }
            override fun onCancel(cpOrderId: String, cpExtras: String) { results += "pay cancel $cpOrderId" }
        })
        SDKManager.setExitListener(object : IExitListener {
            override fun onSuccess() { results += "exit" }
            override fun onFailed(msg: String) { results += "exit failed $msg" }
            override fun onCancel() { results += "exit cancel" }
        })
        SDKManager.setExtraFuncListener(object : IExtraFuncListener {
            override fun onSuccess(type: Int, json: String) { results += "extra $type $json" }
            override fun onFailed(type: Int, msg: String) { results += "extra failed $type $msg" }
        })
        // All listeners above are set before init is started here, so any answer init gives
        // already has a listener to reach.
        SDKManager.onCreate(this)
        SDKManager.init(this)
    }

    /**
     * The result comes later through the login listener, not through this call's return value.
     */
    fun login() = SDKManager.login(this)

    /**
     * A new OrderInfo is built on every call, and cpExtras is derived from the order id, so
     * cpOrderId "o7" sends cpExtras "extras-o7".
     */
    fun pay(cpOrderId: String, productId: String) = SDKManager.pay(this, OrderInfo().also {
        it.cpOrderId = cpOrderId
        it.productId = productId
        it.cpExtras = "extras-$cpOrderId"
    }, role)

    /**
     * Types that take no parameters can be called without params, which then defaults to a fresh
     * empty JSONObject.
     */
    fun extraFunc(type: Int, params: JSONObject = JSONObject()) = SDKManager.extraFunc(this, type, params)

    /**
     * The SDK hears about start and resume after the Activity's own handling, and about pause,
     * stop and destroy before it, so each SDK call sits inside the Activity's own lifecycle.
     */
    override fun onStart() { super.onStart(); SDKManager.onStart(this) }
    override fun onResume() { super.onResume(); SDKManager.onResume(this) }
    override fun onPause() { SDKManager.onPause(this); super.onPause() }
    override fun onStop() { SDKManager.onStop(this); super.onStop() }
    override fun onDestroy() { SDKManager.onDestroy(this); super.onDestroy() }
}
