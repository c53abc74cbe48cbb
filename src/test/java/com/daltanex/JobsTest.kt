package com.daltanex

import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.constant.ExtraFuncType
import com.daltanex.framework.constant.ServerApi
import com.daltanex.framework.dialog.IntegrityDialog
import com.daltanex.framework.dialog.WebViewDialog
import com.daltanex.framework.manager.RequestManager
import com.daltanex.framework.manager.SDKManager
import com.daltanex.framework.utils.Requests
import com.daltanex.plugin.market.MarketSDK
import com.vivo.unionsdk.open.VivoUnionSDK
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** One test a job, each from the example host's start. */
class JobsTest : HostTest() {

    @Test
    fun attachLoadsConfigAndChannel() {
        assertEquals("http://localhost:18618", ServerApi.baseUrl)
        assertEquals("10001", SDKManager.appId)
        assertEquals(9, SDKManager.channelId)
        assertEquals("vivo", SDKManager.channelAlias)
        assertEquals("4.8.7.0", SDKManager.channelSDKVersion)
    }

    @Test
    fun activityCreateAgreesReadsDeviceIdsAndChecksSignature() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the grant and the launch, so the Android ID that is read once agreements are
        // granted is this one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d2c3b4e5f6a7b")
        SDKManager.setGrantAgreements(app)
        launch()
        assertEquals("agree", activity.results.first())
        assertEquals("5a1d2c3b4e5f6a7b", SDKManager.getAndroidId(activity))
        // The unique id is expected to be the name-based UUID of the Android ID's bytes.
        assertEquals(UUID.nameUUIDFromBytes("5a1d2c3b4e5f6a7b".toByteArray()).toString(), SDKManager.getUniqueId(activity))
        assertTrue(ShadowDialog.getLatestDialog() is IntegrityDialog)
    }

    @Test
    fun initSavesAgreements() {
        launch()
        assertEquals("init", awaitResult("init"))
        assertEquals(1, SDKManager.getAgreementsContent(activity)!!.getInt("version"))
        assertEquals("/client/init", server.requests.first())
    }

    @Test
    fun loginChecksChannelUserWithServer() {
        loggedIn()
        assertEquals("login ${SDKManager.userInfo.uid}", awaitResult("login"))
        assertTrue(SDKManager.userInfo.isLogin())
        assertEquals("openid-vivo-test", SDKManager.userInfo.channelUid)
        assertTrue(server.requests.contains("/client/checkUser"))
        // A second login right after the first falls inside the throttle window and fails with
        // LOGIN_TOO_OFTEN.
        activity.login()
        assertEquals("login failed " + ErrorCode.LOGIN_TOO_OFTEN.message(activity), awaitResult("login failed"))
    }

    @Test
    fun logoutClearsUser() {
        loggedIn()
        SDKManager.logout(activity)
        awaitResult("logout")
        assertFalse(SDKManager.userInfo.isLogin())
    }

    @Test
    fun switchAccountFailsOnVivoAndIsThrottled() {
        launch()
        // Two calls back to back: the first gets the channel's unsupported answer and the second
        // is refused by the throttle, so the messages differ.
        SDKManager.switchAccount(activity)
        SDKManager.switchAccount(activity)
        // The failures arrive asynchronously, so wait for both before reading them in order.
        await { activity.results.count { it.startsWith("switch failed") } == 2 }
        val failures = activity.results.filter { it.startsWith("switch failed") }
        assertEquals("switch failed 该渠道不支持切换账号功能。", failures[0])
        assertEquals("switch failed " + ErrorCode.SWITCH_ACCOUNT_TOO_OFTEN.message(activity), failures[1])
    }

    @Test
    fun roleInfoReachesVivo() {
        launch()
        // Polls until the role info recorded on the vivo side carries the host's role.
        SDKManager.reportRoleInfo(activity, 1, activity.role)
        await { VivoUnionSDK.roleInfo?.roleName == "Hero" }
        assertEquals("Server 1", VivoUnionSDK.roleInfo!!.serverName)
    }

    @Test
    fun payEndsUnpaidAfterRetriedQueries() {
        loggedIn()
        VivoUnionSDK.paid = true
        val start = System.currentTimeMillis()
        activity.pay("c1", "gem_60")
        val result = awaitResult("pay")
        assertEquals("pay failed c1 code:${ErrorCode.PAY_NOT_QUERY_RESULT.code} msg:" +
            ErrorCode.PAY_NOT_QUERY_RESULT.message(activity), result)
        // Three or more queryOrder calls show the SDK retries, and the bound under nine seconds
        // shows the retrying ends in time.
        assertTrue(server.requests.count { it == "/client/queryOrder" } >= 3)
        assertTrue(System.currentTimeMillis() - start < 9000)
    }

    @Test
    fun payAnsweredUnpaidByVivoIsCancelled() {
        loggedIn()
        // paid was reset to false before the test, so vivo answers unpaid and the SDK reports a
        // cancel once the order exists.
        activity.pay("c2", "gem_300")
        assertEquals("pay cancel c2", awaitResult("pay"))
        assertTrue(server.requests.contains("/client/createOrder"))
    }

    @Test
    fun exitConfirmedByVivo() {
        launch()
        SDKManager.exit(activity)
        assertEquals("exit", awaitResult("exit"))
    }

    @Test
    fun extraFuncForumAndUnsupported() {
        launch()
        activity.extraFunc(ExtraFuncType.BBS)
        // BBS succeeds on this channel, while USER_CENTER fails with code 10.
        activity.extraFunc(ExtraFuncType.USER_CENTER)
        assertEquals("extra 1 论坛方法调用成功", awaitResult("extra 1"))
        assertEquals("extra failed 10 该渠道不支持该扩展方法", awaitResult("extra failed"))
    }

    @Test
    fun productsComeRawFromServer() {
        launch()
        var data: String? = null
        RequestManager.queryProducts(activity, listOf("gem_60", "unknown"), object : Requests.ResponseCallback {
            override fun onSuccess(response: String) { data = response }
            override fun onError(code: Int, msg: String) { data = "error $code" }
        })
        await { data != null }
        val products = JSONObject(data!!).getJSONArray("products")
        assertEquals(1, products.length())
        assertEquals(600, products.getJSONObject(0).getInt("price"))
    }

    @Test
    fun protocolShownAndGrantPersisted() {
        launch()
        // OPEN_URL answers at once with an empty JSON object and shows the URL in a WebViewDialog
        // titled from the params.
        activity.extraFunc(ExtraFuncType.OPEN_URL, JSONObject().put("title", "User agreement").put("url", "https://localhost/a"))
        assertEquals("extra 3 {}", awaitResult("extra 3"))
        val dialog = ShadowDialog.getLatestDialog() as WebViewDialog
        assertEquals("User agreement", dialog.findViewById<TextView>(com.daltanex.framework.R.id.tv_title).text)
        // Opening the agreement does not grant it; only setGrantAgreements does, and the grant can
        // then be read through the application context as well.
        assertFalse(SDKManager.isGrantedAgreements(activity))
        SDKManager.setGrantAgreements(activity)
        assertTrue(SDKManager.isGrantedAgreements(activity.applicationContext))
    }

    @Test
    fun invalidTokenLogsOut() {
        loggedIn()
        // The server never issued this token, so the pay's request fails with TOKEN_INVALID, which
        // logs the user out and fails the pay with the server's message.
        SDKManager.userInfo.token = "stale"
        activity.pay("c3", "gem_60")
        assertEquals("logout", awaitResult("logout"))
        assertEquals("pay failed c3 code:${ErrorCode.TOKEN_INVALID.code} msg:token invalid", awaitResult("pay failed"))
    }

    @Test
    fun lifecycleReachesVivo() {
        launch()
        // Each lifecycle step forwarded to vivo shows up as a log line under the vivo channel's
        // tag.
        val vivo = ShadowLog.getLogsForTag("iqi.cnl.vivo").map { it.msg }
        assertTrue(vivo.containsAll(listOf("onAppAttachBaseContext", "onAppCreate", "onCreate", "onStart", "onResume")))
    }

    @Test
    fun logEventReachesMarketPlugin() {
        // Runs before launch, without init or login, and the check follows with no wait, so the
        // event reaches the plugin synchronously.
        SDKManager.logEvent("level_up", Bundle().apply { putString("level", "11") })
        assertEquals("level_up 11", MarketSDK.events.last())
    }
}
