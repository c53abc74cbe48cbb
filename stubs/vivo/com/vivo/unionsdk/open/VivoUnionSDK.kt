/*
 * Stand-in for the vivo union SDK (a sign-in and billing service that cannot be had here), with
 * only the members the vivo adapter calls. Login answers a sign-in for a local test account through
 * the registered account callback; payV2 answers unpaid (-1) unless test code sets paid, and then
 * completes with a new transaction number.
 */
package com.vivo.unionsdk.open

import android.app.Activity
import android.util.Log
import java.util.UUID

object VivoUnionSDK {
    private const val TAG = "vivo.stub"
    private const val TEST_ACCOUNT = "vivo-test"

    private var accountCallback: VivoAccountCallback? = null

    /** Only test code sets this: whether the next payments are paid. */
    var paid = false

    /** The last role reported, as the channel would hold it. */
    var roleInfo: VivoRoleInfo? = null
        private set

    fun onPrivacyAgreed(activity: Activity) = Log.d(TAG, "privacy agreed")

    fun registerAccountCallback(activity: Activity, callback: VivoAccountCallback) {
        accountCallback = callback
    }

    fun login(activity: Activity) {
        val callback = accountCallback ?: throw IllegalStateException("account callback not registered")
        activity.runOnUiThread {
            callback.onVivoAccountLogin(TEST_ACCOUNT, "openid-$TEST_ACCOUNT", UUID.randomUUID().toString())
        }
    }

    fun reportRoleInfo(roleInfo: VivoRoleInfo) {
        this.roleInfo = roleInfo
    }

    fun payV2(activity: Activity, payInfo: VivoPayInfo, callback: VivoPayCallback) {
        activity.runOnUiThread {
            if (paid) callback.onVivoPayResult(0, VivoPayResult("trans-" + payInfo.cpOrderNo))
            else callback.onVivoPayResult(-1, VivoPayResult(""))
        }
    }

    fun reportOrderComplete(transNos: List<String>) = Log.d(TAG, "order complete $transNos")

    fun exit(activity: Activity, callback: VivoExitCallback) = activity.runOnUiThread { callback.onExitConfirm() }

    fun jumpTo(type: Int) = Log.d(TAG, "jump to $type")
}
