/*
 * Passes the game's Activity and Application callbacks on to the lifecycle classes of the channel
 * that the config names (com.daltanex.channel.<alias>.ActivityLifecycle and
 * .ApplicationLifecycle), which register() loads. The before/after hooks of the SDK's own flows
 * have no receiver in this build: each only logs its name.
 */
package com.daltanex.framework.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.lifecycle.IActivityLifecycle
import com.daltanex.framework.lifecycle.IApplicationLifecycle
import com.daltanex.framework.utils.Logger

/**
 * The only state is the two lists that register fills; until register runs both are empty, so
 * every forwarding method below returns without calling anything.
 */
internal object LifecycleDispatcher {
    private const val TAG = "iqif.lfc.dsp"

    /**
     * Each list holds at most one element, because register builds it with listOfNotNull from one
     * instance; a second register call replaces both lists rather than adding to them.
     */
    private var activityLifecycles: List<IActivityLifecycle> = emptyList()
    private var applicationLifecycles: List<IApplicationLifecycle> = emptyList()

    /**
     * Loads the channel's lifecycle classes; a channel without one just has none.
     */
    fun register(application: Application?) {
        // The application's class loader is used when there is one; register(null) falls back to
        // the loader that loaded this object.
        val loader = application?.classLoader ?: javaClass.classLoader
        // A class that loads but does not implement the interface becomes null through as?, so the
        // list ends up empty instead of throwing a ClassCastException.
        activityLifecycles = listOfNotNull(newInstance(loader, "ActivityLifecycle") as? IActivityLifecycle)
        applicationLifecycles = listOfNotNull(newInstance(loader, "ApplicationLifecycle") as? IApplicationLifecycle)
    }

    /**
     * The class name is built from the config's channel alias through ChannelHolder, so the config
     * must be loaded before register. The class must have a no-argument constructor. Any
     * Exception, whether from a missing class, a missing constructor or a throwing constructor, is
     * logged and gives null.
     */
    private fun newInstance(loader: ClassLoader?, simpleName: String): Any? = try {
        Class.forName(ChannelHolder.channelClassName(simpleName), true, loader).getDeclaredConstructor().newInstance()
    } catch (e: Exception) {
        Logger.e(TAG, "no $simpleName: ${e.message}")
        null
    }

    /**
     * Each flow hook logs only its own name at debug level and ignores all its arguments.
     */
    private fun hook(name: String) = Logger.d(TAG, name)

    /**
     * Application and base are passed on as they came, null included.
     */
    fun onAppAttachBaseContext(application: Application?, base: Context?) =
        applicationLifecycles.forEach { it.onAppAttachBaseContext(application, base) }

    fun onAppCreate(application: Application?) = applicationLifecycles.forEach { it.onAppCreate(application) }

    fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) =
        applicationLifecycles.forEach { it.onAppConfigurationChanged(application, newConfig) }

    fun onAppTerminate(application: Application?) = applicationLifecycles.forEach { it.onAppTerminate(application) }

    /**
     * Each Activity callback is passed to the lifecycles in list order; nothing here catches
     * exceptions, so a throwing channel lifecycle throws into the game's own callback.
     */
    fun onCreate(activity: Activity) = activityLifecycles.forEach { it.onCreate(activity) }

    fun onStart(activity: Activity) = activityLifecycles.forEach { it.onStart(activity) }

    fun onResume(activity: Activity) = activityLifecycles.forEach { it.onResume(activity) }

    fun onPause(activity: Activity) = activityLifecycles.forEach { it.onPause(activity) }

    fun onStop(activity: Activity) = activityLifecycles.forEach { it.onStop(activity) }

    fun onRestart(activity: Activity) = activityLifecycles.forEach { it.onRestart(activity) }

    fun onDestroy(activity: Activity) = activityLifecycles.forEach { it.onDestroy(activity) }

    /**
     * A null newIntent is passed on unchanged.
     */
    fun onNewIntent(activity: Activity, newIntent: Intent?) = activityLifecycles.forEach { it.onNewIntent(activity, newIntent) }

    fun onBackPressed(activity: Activity) = activityLifecycles.forEach { it.onBackPressed(activity) }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        activityLifecycles.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) =
        activityLifecycles.forEach { it.onConfigurationChanged(activity, newConfig) }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        activityLifecycles.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }

    /**
     * These hooks bracket the SDK's own flows (init, login, logout, switch, exit, role report and
     * pay), but none of them reaches a channel; calling them has no effect beyond one log line.
     */
    fun onAgreeProtocol(activity: Activity) = hook("onAgreeProtocol")
    fun onBeforeChannelInit(activity: Activity) = hook("onBeforeChannelInit")
    fun onAfterInitSuccess(activity: Activity) = hook("onAfterInitSuccess")
    fun onAfterInitFailed(activity: Activity, msg: String) = hook("onAfterInitFailed")
    fun onBeforeLogin(activity: Activity) = hook("onBeforeLogin")
    fun onAfterLoginSuccess(activity: Activity, userInfo: UserInfo) = hook("onAfterLoginSuccess")
    fun onAfterLoginFailed(activity: Activity, msg: String) = hook("onAfterLoginFailed")
    fun onAfterLoginCancel(activity: Activity) = hook("onAfterLoginCancel")
    fun onBeforeLogout(activity: Activity) = hook("onBeforeLogout")
    fun onAfterLogoutSuccess(activity: Activity) = hook("onAfterLogoutSuccess")
    fun onAfterLogoutFailed(activity: Activity, msg: String) = hook("onAfterLogoutFailed")
    fun onAfterLogoutCancel(activity: Activity) = hook("onAfterLogoutCancel")
    fun onBeforeSwitchAccount(activity: Activity) = hook("onBeforeSwitchAccount")
    fun onAfterSwitchAccountSuccess(activity: Activity, userInfo: UserInfo) = hook("onAfterSwitchAccountSuccess")
    fun onAfterSwitchAccountFailed(activity: Activity, msg: String) = hook("onAfterSwitchAccountFailed")
    fun onAfterSwitchAccountCancel(activity: Activity) = hook("onAfterSwitchAccountCancel")
    fun onBeforeExit(activity: Activity) = hook("onBeforeExit")
    fun onAfterExitSuccess(activity: Activity) = hook("onAfterExitSuccess")
    fun onAfterExitFailed(activity: Activity, msg: String) = hook("onAfterExitFailed")
    fun onAfterExitCancel(activity: Activity) = hook("onAfterExitCancel")
    fun onReportRoleInfo(activity: Activity, userInfo: UserInfo, type: Int, roleInfo: RoleInfo) = hook("onReportRoleInfo")
    fun onBeforePay(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, roleInfo: RoleInfo) = hook("onBeforePay")
    fun onBeforeChannelPay(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, roleInfo: RoleInfo) =
        hook("onBeforeChannelPay")

    /**
     * The pay outcome hooks receive the order and both ids, but they log only the hook name and
     * pass nothing on.
     */
    fun onAfterPaySuccess(
        activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String, sdkOrderId: String
    ) = hook("onAfterPaySuccess")

    fun onAfterPayFailed(
        activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String, msg: String
    ) = hook("onAfterPayFailed")

    fun onAfterPayCancel(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String) =
        hook("onAfterPayCancel")
}
