/*
 * Acts as the single entry point of the SDK: one singleton object implements the external API, the
 * internal accessors, the channel calls and both lifecycle interfaces, and hands work to
 * ConfigManager, LifecycleDispatcher, ChannelHolder, RequestManager and IDS. Setup has an order:
 * onAppAttachBaseContext loads config, picks the server base URL, registers lifecycle listening
 * and creates the channel before init, login or pay can reach one. Most public actions hop onto
 * the UI thread, record the calling activity, fire a before-hook on LifecycleDispatcher, then
 * delegate to the channel from ChannelHolder. The last seen activity, the application, the wrapped
 * listeners and the current UserInfo are shared state that other parts of the SDK read through the
 * getters.
 */
package com.daltanex.framework.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.constant.ExtraFuncType
import com.daltanex.framework.constant.SDKConstant
import com.daltanex.framework.constant.ServerApi
import com.daltanex.framework.dialog.IntegrityDialog
import com.daltanex.framework.dialog.WebViewDialog
import com.daltanex.framework.ext.getSignatureSHA256
import com.daltanex.framework.lifecycle.IActivityLifecycle
import com.daltanex.framework.lifecycle.IApplicationLifecycle
import com.daltanex.framework.lifecycle.IChannel
import com.daltanex.framework.lifecycle.ISDKExternal
import com.daltanex.framework.lifecycle.ISDKInternal
import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.listener.internal.OnResultListener
import com.daltanex.framework.utils.AntiShakeKit
import com.daltanex.framework.utils.IDS
import com.daltanex.framework.utils.LoadingUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.MultiDexUtils
import com.daltanex.framework.utils.ReflectUtils
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Utils
import org.json.JSONObject

/**
 * SDK管理类
 */
@SuppressLint("StaticFieldLeak")
object SDKManager : ISDKExternal, ISDKInternal, IChannel, IActivityLifecycle, IApplicationLifecycle {

    /**
     * Log tag for the market plugin and server URL messages below.
     */
    private const val TAG = "iqif.sdk.mgr"

    /**
     * Set by each application lifecycle callback and by init; the SuppressLint on the object
     * covers keeping Android contexts in static fields.
     */
    private var application: Application? = null
    /**
     * Most recently seen activity, overwritten by each activity lifecycle callback and by init,
     * login, logout, exit, pay and switchAccount, so it follows whichever activity called last;
     * extraFunc opens its web dialog on this value.
     */
    private var activity: Activity? = null

    /**
     * Listeners are kept only in wrapped form, built by the setters below; each stays null until
     * its setter runs, and every call site in this object uses ?. so an unset listener just drops
     * the callback.
     */
    private var protocolListener: ProtocolManager? = null
    private var initListener: InitManager? = null
    private var loginListener: LoginListenerWrapper? = null
    private var logoutListener: LogoutManager? = null
    private var switchAccountListener: MainThreadSwitchAccountListener? = null
    private var exitListener: ExitManager? = null
    private var payListener: PayManager? = null
    private var extraFuncListener: ExtraManager? = null

    /**
     * Starts as an empty UserInfo and is replaced after a successful server check in doSDKLogin or
     * through setUserInfo; pay refuses to run until isLogin() on it is true.
     */
    private var userInfo: UserInfo = UserInfo()

    /*******************************************ISDKExternal***********************************************/

    override fun checkOrder(
        ctx: Context,
        sdkOrderId: String,
        purchaseData: String,
        callback: Requests.ResponseCallback,
        channelOrderId: String,
        orderAmount: Long,
        timeout: Long,
        interval: Long
    ) {
        // All arguments are forwarded unchanged; this object adds no retry logic of its own.
        RequestManager.checkOrderWithRetry(
            ctx, sdkOrderId, purchaseData, callback,
            channelOrderId, orderAmount, timeout, interval
        )
    }

    /**
     * Confirms a channel-side login with the server before accepting it: a loading indicator
     * covers the request, and only on success is the given UserInfo stored as current user and
     * passed to the listener. On error the stored user stays as it was, and both branches hide the
     * indicator first.
     */
    override fun doSDKLogin(activity: Activity, userInfo: UserInfo, loginListener: ILoginListener) {
        LoadingUtils.show(activity)
        RequestManager.checkUser(activity, userInfo, object : Requests.ResponseCallback {
            override fun onSuccess(response: String) {
                LoadingUtils.hide()
                // Qualified with SDKManager because the parameter userInfo shadows the property.
                SDKManager.userInfo = userInfo
                loginListener.onSuccess(userInfo)
            }

            override fun onError(code: Int, msg: String) {
                LoadingUtils.hide()
                // Code and message are joined into one string, e.g. code 401 with msg "expired"
                // gives "code:401 msg:expired".
                loginListener.onFailed("code:$code msg:$msg")
            }
        })
    }

    /**
     * The activity is recorded and the pre-exit hook runs before the channel's exit, so dispatcher
     * listeners see the exit first; with no channel only the hook runs.
     */
    override fun exit(activity: Activity) {
        activity.runOnUiThread {
            this.activity = activity
            LifecycleDispatcher.onBeforeExit(activity)
            ChannelHolder.getChannel()?.exit(activity)
        }
    }

    override fun extraFunc(activity: Activity, type: Int, params: JSONObject) {
        // OPEN_URL is handled here without the channel, and the extra-func listener hears success as
        // soon as the dialog is shown; every other type goes straight to the channel and no
        // listener is called in this method.
        if (type == ExtraFuncType.OPEN_URL) {    //Webview，由内部处理
            try {
                // optString returns an empty string for a missing key rather than throwing, so the
                // catch covers failures from building or showing the dialog.
                val title = params.optString("title")
                val url = params.optString("url")
                WebViewDialog(this.activity, title, url).show()
                extraFuncListener?.onSuccess(type, "{}")
            } catch (e: Exception) {
                e.printStackTrace()
                extraFuncListener?.onFailed(type, "参数异常，打开失败。")
            }
        } else {
            ChannelHolder.getChannel()?.extraFunc(activity, type, params)
        }
    }

    override fun getActivity(): Activity? {
        return activity
    }

    override fun getAgreementsContent(ctx: Context): JSONObject? {
        return AgreementStore.getAgreementsContent(ctx)
    }

    override fun getAndroidId(ctx: Context): String {
        // Like the other ID getters below, passes the agreement flag from AgreementStore to IDS
        // together with the context.
        return IDS.getAndroidId(ctx, isGrantedAgreements(ctx))
    }

    override fun getAppId(): String {
        // Config values come from what onAppAttachBaseContext loaded, so these getters belong
        // after that call.
        return ConfigManager.getString(SDKConstant.APP_ID_KEY)
    }

    override fun getAppKey(): String {
        return ConfigManager.getString(SDKConstant.APP_KEY_KEY)
    }

    override fun getApplication(): Application? {
        return application
    }

    override fun getChannelAlias(): String {
        return ConfigManager.getString(SDKConstant.CHANNEL_ALIAS_KEY)
    }

    override fun getChannelId(): Int {
        return ConfigManager.getInt(SDKConstant.CHANNEL_ID_KEY)
    }

    override fun getChannelName(): String {
        return ConfigManager.getString(SDKConstant.CHANNEL_NAME_KEY)
    }

    override fun getChannelPayParams(): String {
        // An empty string stands for no channel; the SDK version getter below does the same.
        return ChannelHolder.getChannel()?.getChannelPayParams() ?: ""
    }

    override fun getChannelSDKVersion(): String {
        return ChannelHolder.getChannel()?.getChannelSDKVersion() ?: ""
    }

    override fun getCpsId(): String {
        return ConfigManager.getString(SDKConstant.CPS_ID_KEY)
    }

    override fun getCustomParams(key: String): String {
        return ConfigManager.getString(key)
    }

    override fun getExitListener(): IExitListener? {
        return exitListener
    }

    override fun getExtraFuncListener(): IExtraFuncListener? {
        return extraFuncListener
    }

    override fun getImgId(): Int {
        return ConfigManager.getInt(SDKConstant.IMG_ID_KEY)
    }

    override fun getInitListener(): IInitListener? {
        return initListener
    }

    override fun getLatestAndroidId(ctx: Context): String {
        return IDS.getLatestAndroidId(ctx, isGrantedAgreements(ctx))
    }

    override fun getLatestOAID(ctx: Context, listener: OnResultListener) {
        IDS.getLatestOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    override fun getLoginListener(): ILoginListener? {
        return loginListener
    }

    override fun getLogoutListener(): ILogoutListener? {
        return logoutListener
    }

    override fun getOAID(ctx: Context, listener: OnResultListener?): String {
        return IDS.getOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    override fun getPayListener(): IPayListener? {
        return payListener
    }

    override fun getProtocolListener(): IProtocolListener? {
        return protocolListener
    }

    override fun getSwitchAccountListener(): ISwitchAccountListener? {
        return switchAccountListener
    }

    override fun getUSDKVersion(): String {
        return SDKConstant.VERSION
    }

    override fun getUniqueId(ctx: Context, listener: OnResultListener?): String {
        return IDS.getUniqueIdByOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    override fun getUserInfo(): UserInfo {
        return userInfo
    }

    /**
     * A missing channel is reported to the init listener as SDK_INIT_ERROR instead of throwing;
     * the before-init hook and the channel's init run once /client/init has answered, a failed
     * request is reported with its code and message; an exception thrown while starting it is
     * caught and reported with its message, or with that same error text when the message is null.
     */
    override fun init(activity: Activity) {
        activity.runOnUiThread {
            this.activity = activity
            this.application = activity.application
            try {
                if (null == ChannelHolder.getChannel()) {
                    initListener?.onFailed(ErrorCode.SDK_INIT_ERROR.message(activity))
                    return@runOnUiThread
                }
                RequestManager.initClient(activity, object : Requests.ResponseCallback {
                    override fun onSuccess(response: String) = activity.runOnUiThread {
                        LifecycleDispatcher.onBeforeChannelInit(activity)
                        // Non-null was checked above; the channel is set once on attach.
                        ChannelHolder.getChannel()!!.init(activity)
                    }

                    override fun onError(code: Int, msg: String) {
                        initListener?.onFailed("code:$code msg:$msg")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                initListener?.onFailed(e.message ?: ErrorCode.SDK_INIT_ERROR.message(activity))
            }
        }
    }

    /**
     * Calls the three getters only for their effect inside IDS; the returned values are dropped.
     * The application context is passed in each case.
     */
    override fun initAfterGrantedAgreements(ctx: Context) {
        getAndroidId(ctx.applicationContext)
        getOAID(ctx.applicationContext)
        getUniqueId(ctx.applicationContext)
    }

    override fun isDebugMode(): Boolean {
        return ConfigManager.getBoolean(SDKConstant.DEBUG_MODE_KEY)
    }

    override fun isGrantedAgreements(ctx: Context): Boolean {
        return AgreementStore.isGranted(ctx)
    }

    override fun isSupportExitDialog(): Boolean {
        return ChannelHolder.getChannel()?.isSupportExitDialog() ?: false
    }

    override fun isSupportSwitchAccount(): Boolean {
        return ChannelHolder.getChannel()?.isSupportSwitchAccount() ?: false
    }

    /**
     * Reaches the market plugin by reflection, calling logEvent on its Kotlin object INSTANCE; if
     * reflection throws, the event is dropped and only an error is logged.
     */
    override fun logEvent(key: String, bundle: Bundle) {
        try {
            ReflectUtils.reflect("com.daltanex.plugin.market.MarketSDK")
                .field("INSTANCE")
                .method("logEvent", key, bundle)
        } catch (e: Exception) {
            Logger.e(TAG, "Not find market sdk plugin, please check the config in server background.")
        }
    }

    /**
     * Throttled by AntiShakeKit: a call inside the blocked window fails at once with
     * LOGIN_TOO_OFTEN and neither records the activity nor reaches the channel.
     */
    override fun login(activity: Activity) {
        activity.runOnUiThread {
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.Login)) {
                loginListener?.onFailed(ErrorCode.LOGIN_TOO_OFTEN.message(activity))
                return@runOnUiThread
            }
            this.activity = activity
            LifecycleDispatcher.onBeforeLogin(activity)
            ChannelHolder.getChannel()?.login(activity)
        }
    }

    override fun logout(activity: Activity) {
        activity.runOnUiThread {
            this.activity = activity
            LifecycleDispatcher.onBeforeLogout(activity)
            ChannelHolder.getChannel()?.logout(activity)
        }
    }

    /**
     * Activity callbacks share one pattern: record the activity, then forward the same event to
     * LifecycleDispatcher.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        this.activity = activity
        LifecycleDispatcher.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Order matters: MultiDex is initialised first, config must load before the debug flag and
     * server URL are read, and the channel is created only after lifecycle registration; the
     * dispatcher's attach event fires last, once a channel exists.
     */
    override fun onAppAttachBaseContext(application: Application?, base: Context?) {
        this.application = application
        MultiDexUtils.init(application)
        //加载渠道配置
        ConfigManager.loadConfig(application)
        //设置日志开关
        Logger.setEnable(isDebugMode())
        //从配置读取请求地址
        if (ConfigManager.getString(SDKConstant.SERVER_URL_KEY).isNotEmpty()) {
            Logger.i(TAG, "url by config")
            ServerApi.updateBaseUrl(ConfigManager.getString(SDKConstant.SERVER_URL_KEY))
        }
        //如果有传，则强制该值
        if (application != null) {
            try {
                val baseUrl = application.assets.open(SDKConstant.SERVER_URL_CONFIG_PATH).use { it.readBytes() }.toString(Charsets.UTF_8)
                if (baseUrl.isNotEmpty()) {
                    Logger.i(TAG, "url by ${SDKConstant.SERVER_URL_CONFIG_PATH}")
                    ServerApi.updateBaseUrl(baseUrl)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "parse server_url error: ${e.message}")
            }
        }
        //监听生命周期
        LifecycleDispatcher.register(application)
        //初始化渠道实例
        ChannelHolder.initChannel()
        LifecycleDispatcher.onAppAttachBaseContext(application, base)
    }

    override fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) {
        this.application = application
        LifecycleDispatcher.onAppConfigurationChanged(application, newConfig)
    }

    override fun onAppCreate(application: Application?) {
        this.application = application
        LifecycleDispatcher.onAppCreate(application)
    }

    override fun onAppTerminate(application: Application?) {
        this.application = application
        LifecycleDispatcher.onAppTerminate(application)
    }

    override fun onBackPressed(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onBackPressed(activity)
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
        this.activity = activity
        LifecycleDispatcher.onConfigurationChanged(activity, newConfig)
    }

    /**
     * Each onCreate treats the agreement as given: it fires the agree-protocol event and the
     * protocol listener, then runs initAfterGrantedAgreements without checking
     * isGrantedAgreements.
     */
    override fun onCreate(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onCreate(activity)
        //主动触发同意协议
        LifecycleDispatcher.onAgreeProtocol(activity)
        protocolListener?.onAgree()
        initAfterGrantedAgreements(activity)
        //签名校验
        if (ConfigManager.getBoolean(SDKConstant.SIGN_VERIFY_KEY)
            && !activity.getSignatureSHA256().equals(
                ConfigManager.getString(SDKConstant.SIGN_SHA256_KEY),
                true
            )
        ) {
            IntegrityDialog(activity).show()
        }
    }

    override fun onDestroy(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onDestroy(activity)
    }

    override fun onNewIntent(activity: Activity, newIntent: Intent?) {
        this.activity = activity
        LifecycleDispatcher.onNewIntent(activity, newIntent)
    }

    override fun onPause(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onPause(activity)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        this.activity = activity
        LifecycleDispatcher.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRestart(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onRestart(activity)
    }

    override fun onResume(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onResume(activity)
    }

    override fun onStart(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onStart(activity)
    }

    override fun onStop(activity: Activity) {
        this.activity = activity
        LifecycleDispatcher.onStop(activity)
    }

    /**
     * Runs on the UI thread in a fixed sequence: login check, throttle check, before-pay hook,
     * order cache, server order creation, then channel pay. Either check failing reports to the
     * pay listener with the game's cpOrderId and cpExtras and stops before any hook or request.
     */
    override fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo) {
        activity.runOnUiThread {
            if (!userInfo.isLogin()) {
                payListener?.onFailed(orderInfo.cpOrderId, orderInfo.cpExtras, ErrorCode.USER_NOT_LOGIN.message(activity))
                return@runOnUiThread
            }
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.Pay)) {
                payListener?.onFailed(orderInfo.cpOrderId, orderInfo.cpExtras, ErrorCode.PAY_TOO_OFTEN.message(activity))
                return@runOnUiThread
            }
            this.activity = activity
            LifecycleDispatcher.onBeforePay(activity, userInfo, orderInfo, roleInfo)
            // Cached before the request, so the order is kept whether or not the server call
            // succeeds.
            PayManager.cacheOrder(orderInfo)
            LoadingUtils.show(activity)
            //请求后台接口获取SDK订单信息
            RequestManager.createOrder(activity, orderInfo, roleInfo, object : Requests.ResponseCallback {
                override fun onSuccess(response: String) {
                    LoadingUtils.hide()
                    //切到主线程调用渠道支付
                    Utils.runOnMainThread { payOnChannel(activity, orderInfo, roleInfo) }
                }

                override fun onError(code: Int, msg: String) {
                    LoadingUtils.hide()
                    // Same joined format as in doSDKLogin, e.g. code 500 with msg "busy" gives
                    // "code:500 msg:busy".
                    payListener?.onFailed(orderInfo.cpOrderId, orderInfo.cpExtras, "code:$code msg:$msg")
                }
            })
        }
    }

    /**
     * Unlike the other actions it neither records the activity nor throttles; the dispatcher
     * receives the current user along with the role type.
     */
    override fun reportRoleInfo(activity: Activity, type: Int, roleInfo: RoleInfo) {
        activity.runOnUiThread {
            LifecycleDispatcher.onReportRoleInfo(activity, userInfo, type, roleInfo)
            ChannelHolder.getChannel()?.reportRoleInfo(activity, type, roleInfo)
        }
    }

    /**
     * Each setter wraps the game's listener in a new manager object and replaces any earlier one;
     * the getters above return these wrappers, not the instance passed in.
     */
    override fun setExitListener(exitListener: IExitListener) {
        this.exitListener = ExitManager(exitListener)
    }

    override fun setExtraFuncListener(extraFuncListener: IExtraFuncListener) {
        this.extraFuncListener = ExtraManager(extraFuncListener)
    }

    /**
     * Only stores the flag; it does not call initAfterGrantedAgreements itself.
     */
    override fun setGrantAgreements(ctx: Context) {
        AgreementStore.setGranted(ctx)
    }

    override fun setInitListener(initListener: IInitListener) {
        this.initListener = InitManager(initListener)
    }

    override fun setLoginListener(loginListener: ILoginListener) {
        this.loginListener = LoginListenerWrapper(loginListener)
    }

    override fun setLogoutListener(logoutListener: ILogoutListener) {
        this.logoutListener = LogoutManager(logoutListener)
    }

    override fun setPayListener(payListener: IPayListener) {
        this.payListener = PayManager(payListener)
    }

    override fun setProtocolListener(protocolListener: IProtocolListener) {
        this.protocolListener = ProtocolManager(protocolListener)
    }

    override fun setSwitchAccountListener(switchAccountListener: ISwitchAccountListener) {
        this.switchAccountListener = MainThreadSwitchAccountListener(switchAccountListener)
    }

    override fun setUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
    }

    /**
     * Throttled like login, failing with SWITCH_ACCOUNT_TOO_OFTEN to the switch-account listener
     * and skipping the channel.
     */
    override fun switchAccount(activity: Activity) {
        activity.runOnUiThread {
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.SwitchAccount)) {
                switchAccountListener?.onFailed(ErrorCode.SWITCH_ACCOUNT_TOO_OFTEN.message(activity))
                return@runOnUiThread
            }
            this.activity = activity
            LifecycleDispatcher.onBeforeSwitchAccount(activity)
            ChannelHolder.getChannel()?.switchAccount(activity)
        }
    }

    /**
     * Reached only from the createOrder success branch on the main thread; the channel-pay hook
     * fires right before the channel call, after the server has answered.
     */
    private fun payOnChannel(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo) {
        LifecycleDispatcher.onBeforeChannelPay(activity, userInfo, orderInfo, roleInfo)
        ChannelHolder.getChannel()?.pay(activity, orderInfo, roleInfo)
    }
}
