/*
 * Builds, signs and sends the SDK's platform requests and turns their replies into callbacks for
 * the game. Each public method fills a map of business parameters and calls sendRequest.
 * sendRequest adds device and channel fields, wraps the map as Base64 JSON inside a signed form
 * body, and hands the reply to SendRequestCallback. SendRequestCallback unwraps the reply's data
 * object or reports its error code, then passes the data to a per-endpoint callback that parses
 * it, may update the OrderInfo or UserInfo passed in, and forwards to the caller. The order check
 * and order query wrap this chain in a retry callback that re-sends after a delay until
 * utils.isTimeout() is true.
 */
package com.daltanex.framework.manager

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.constant.ServerApi
import com.daltanex.framework.dialog.IntegrityDialog
import com.daltanex.framework.ext.SIGN_MD5
import com.daltanex.framework.ext.SIGN_SHA1
import com.daltanex.framework.ext.SIGN_SHA256
import com.daltanex.framework.ext.country
import com.daltanex.framework.ext.getSignatures
import com.daltanex.framework.ext.getVersionCode
import com.daltanex.framework.ext.getVersionName
import com.daltanex.framework.ext.heightPixel
import com.daltanex.framework.ext.language
import com.daltanex.framework.ext.optsInt
import com.daltanex.framework.ext.optsString
import com.daltanex.framework.ext.widthPixel
import com.daltanex.framework.utils.EncodeUtils
import com.daltanex.framework.utils.EncryptUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.NetworkUtils
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Requests.ResponseCallback
import com.daltanex.framework.utils.TimeoutUtils
import com.daltanex.framework.utils.ToastUtils
import com.daltanex.framework.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

object RequestManager {
    private const val LOG_TAG = "iqif.http.mgr"
    /**
     * Paths listed here skip the side effects in handleErrorCode, such as the toast, the logout
     * notice and the integrity dialog; their errors still reach the caller's callback.
     */
    private val ignoredRequests = ArrayList<String>()

    /**
     * 客户端请求平台初始化接口
     * @param ctx Context
     * @param callback ResponseCallback
     */
    fun initClient(ctx: Context, callback: ResponseCallback) {
        // Init sends no business fields, so the body carries only the common parameters added in
        // sendRequest.
        val map = HashMap<String, Any?>() // 空参数
        // InitCallback receives only the reply's data object, because SendRequestCallback strips
        // the outer code and msg first.
        sendRequest(ctx, ServerApi.INIT_PATH, map, InitCallback(ctx, callback))
    }

    /**
     * 客户端请求平台创建订单接口
     * @param ctx Context
     * @param orderInfo OrderInfo
     * @param callback ResponseCallback
     */
    fun createOrder(
        ctx: Context,
        orderInfo: OrderInfo,
        roleInfo: RoleInfo,
        callback: ResponseCallback
    ) {
        val params = HashMap<String, Any?>()
        // The channel credentials come from the SDK's current user, not from roleInfo, so
        // checkUser must have filled SDKManager.userInfo before an order can carry valid channel
        // fields.
        params["channel_uid"] = SDKManager.userInfo.channelUid
        params["channel_token"] = SDKManager.userInfo.channelToken
        params["channel_username"] = SDKManager.userInfo.channelUserName

        val channel = ChannelHolder.getChannel()
        // When no channel is held, an empty string is sent, so the key is always present in the
        // JSON.
        params["channel_extras"] = channel?.channelPayParams ?: ""
        params["app_order_id"] = orderInfo.cpOrderId
        params["app_product_id"] = orderInfo.productId
        params["notify_url"] = orderInfo.notifyUrl
        params["app_extras"] = orderInfo.cpExtras
        //---user data
        params["role_id"] = roleInfo.roleId
        params["role_name"] = roleInfo.roleName
        params["role_level"] = roleInfo.roleLevel
        params["server_id"] = roleInfo.serverId
        params["server_name"] = roleInfo.serverName
        params["vip_level"] = roleInfo.vipLevel
        // CreateOrderCallback writes the server's order fields back into this same orderInfo
        // before the caller's callback runs.
        sendRequest(ctx, ServerApi.CREATE_ORDER_PATH, params, CreateOrderCallback(orderInfo, callback,ctx))
    }

    /**
     * 客户端请求平台验证用户接口
     * @param ctx Context
     * @param userInfo UserInfo
     * @param callback ResponseCallback
     */
    fun checkUser(ctx: Context, userInfo: UserInfo, callback: ResponseCallback) {
        val params = HashMap<String, Any?>()
        params["channel_uid"] = userInfo.channelUid
        params["channel_token"] = userInfo.channelToken
        params["channel_username"] = userInfo.channelUserName
        params["channel_extras"] = userInfo.channelExtras
        // CheckUserCallback fills uid and token into the userInfo passed here, and only then calls
        // the caller's callback.
        sendRequest(
            ctx,
            ServerApi.CHECK_USER_PATH,
            params,
            CheckUserCallback(userInfo, callback, ctx)
        )
    }

    /**
     * 上报订单同步检查，失败后按间隔重试，直到超时。
     * @param ctx Context
     * @param sdkOrderId String
     * @param callback ResponseCallback
     */
    fun checkOrderWithRetry(
        ctx: Context,
        sdkOrderId: String,
        purchaseData: String,
        callback: ResponseCallback,
        channelOrderId: String = "",
        amount: Long = 0,
        timeoutMs: Long = 5000,
        retryIntervalMs: Long = 1000,
    ) {
        // A main-looper handler means every retry is posted to and sent from the main thread,
        // whichever thread delivered the failed reply.
        val handler = Handler(Looper.getMainLooper())
        val utils = TimeoutUtils()

        // The timeout block is armed before the first request, so a request that never answers
        // still ends in PAY_NOT_QUERY_RESULT through reportCheckTimeout. With the defaults,
        // attempts are spaced at least 1000 ms apart within the 5000 ms window.
        utils.await(timeoutMs) { reportCheckTimeout(callback, ctx) }
        // The same CheckOrderRetryCallback instance is reused for every retry, so all attempts
        // share one utils and can deliver success to the caller at most once.
        checkOrder(
            ctx,
            sdkOrderId,
            purchaseData,
            channelOrderId,
            amount,
            CheckOrderRetryCallback(
                utils,
                callback,
                handler,
                retryIntervalMs,
                ctx,
                sdkOrderId,
                purchaseData,
                channelOrderId,
                amount
            )
        )
    }

    /**
     * 上报订单查询，失败后按间隔重试，直到超时。
     * @param ctx Context
     * @param sdkOrderId String
     * @param callback ResponseCallback
     */
    fun queryOrderWithRetry(
        ctx: Context,
        sdkOrderId: String,
        callback: ResponseCallback,
        timeoutMs: Long = 5000,
        retryIntervalMs: Long = 1000,
    ) {
        val handler = Handler(Looper.getMainLooper())
        val utils = TimeoutUtils()
        // This has the same order as checkOrderWithRetry: the timeout block is armed first, then
        // the first query is sent, and QueryOrderRetryCallback re-sends on each error.
        utils.await(timeoutMs) { reportQueryTimeout(callback, ctx) }
        queryOrder(
            ctx,
            sdkOrderId,
            QueryOrderRetryCallback(utils, callback, handler, retryIntervalMs, ctx, sdkOrderId)
        )
    }

    /**
     * 检测超时返回的错误
     * @param callback ResponseCallback
     * @param ctx Context
     */
    private fun reportCheckTimeout(callback: ResponseCallback, ctx: Context) {
        // This is the same code CheckOrderCallback gives for a status other than PAY_SUCCESS, so
        // the caller gets one code whether the order was unpaid or the wait timed out.
        ErrorCode.PAY_NOT_QUERY_RESULT.run {
            callback.onError(code, message(ctx))
        }
    }

    /**
     * This matches reportCheckTimeout: the query path also reports its timeout as
     * PAY_NOT_QUERY_RESULT.
     */
    private fun reportQueryTimeout(callback: ResponseCallback, ctx: Context) {
        ErrorCode.PAY_NOT_QUERY_RESULT.run {
            callback.onError(code, message(ctx))
        }
    }

    /**
     * 发送数据请求
     * @param context Context
     * @param path String      url的路径
     * @param params HashMap<String, Any>      URL请求的参数
     * @param callback ResponseCallback        回调
     */
    private fun sendRequest(
        context: Context,
        path: String,
        params: HashMap<String, Any?>,
        callback: ResponseCallback
    ) {
        // The common fields are merged into the caller's own map, so the map is changed in place
        // and JSON-encoded together with the business fields below.
        addCommonParams(context, params)

        val net = Requests()
        net.setUrl(ServerApi.buildUrl(path))

        val header = HashMap<String, String>()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        net.setHeaders(header)

        val serverReq: HashMap<String, Any?> = HashMap<String, Any?>()
        serverReq["app_id"] = SDKManager.appId
        // The whole business map becomes one JSON string, Base64-encoded, so the server reads
        // every business and device field from data and not from the form itself.
        serverReq["data"] = String(EncodeUtils.base64Encode(JSONObject(params).toString()))
        serverReq["usdk_uid"] = SDKManager.userInfo.uid
        serverReq["usdk_token"] = SDKManager.userInfo.token
        // The timestamp is in milliseconds and is signed with the rest of the envelope.
        serverReq["timestamp"] = System.currentTimeMillis()
        // The sign covers only the envelope keys. It is computed before sign is added, so the sign
        // never signs itself. The hex digest is uppercased here, not inside signParams.
        serverReq["sign"] = signParams(serverReq, SDKManager.appKey).uppercase()
        // The sign is put in the map before the body is built, so it goes out as one more form
        // field next to the signed ones.
        net.setParams(buildQueryString(serverReq))
        net.setMethod("POST")
        // SendRequestCallback checks the reply's code and runs handleErrorCode before the endpoint
        // callback sees anything.
        net.execute(SendRequestCallback(context, path, callback))
    }

    /**
     * 检测平台订单是否成功
     * @param context Context
     * @param sdkOrderId String
     * @param purchaseData String
     * @param callback ResponseCallback
     */
    private fun checkOrder(
        context: Context,
        sdkOrderId: String,
        purchaseData: String,
        channelOrderId: String,
        amount: Long,
        callback: ResponseCallback,
    ) {
        val params = HashMap<String, Any?>()
        // Only sdkOrderId and purchaseData are required. With the defaults of checkOrderWithRetry,
        // channel_order_id is an empty string and order_amount is 0.
        params["usdk_order_id"] = sdkOrderId
        params["channel_order_id"] = channelOrderId
        params["order_amount"] = amount
        params["purchase_data"] = purchaseData
        params["channel_uid"] = SDKManager.userInfo.channelUid
        params["channel_token"] = SDKManager.userInfo.channelToken
        params["channel_username"] = SDKManager.userInfo.channelUserName
        // CheckOrderCallback turns any status other than PAY_SUCCESS into an error, which is what
        // makes the retry callback send the request again.
        sendRequest(context, ServerApi.CHECK_ORDER_PATH, params, CheckOrderCallback(context, callback))
    }

    /**
     * 查询平台订单状态
     * @param context Context
     * @param sdkOrderId String
     * @param callback ResponseCallback
     */
    private fun queryOrder(
        context: Context,
        sdkOrderId: String,
        callback: ResponseCallback,
    ) {
        val params = HashMap<String, Any?>()
        params["usdk_order_id"] = sdkOrderId
        // queryOrder has no purchase data. It asks only by SDK order id, and QueryOrderCallback
        // applies the same PAY_SUCCESS rule as checkOrder.
        sendRequest(context, ServerApi.QUERY_ORDER_PATH, params, QueryOrderCallback(context, callback))
    }

    /**
     * 平台拉取商品信息
     * @param ctx Context
     * @param sdkProducts List<String>
     * @param callback ResponseCallback
     */
    fun queryProducts(ctx: Context, sdkProducts: List<String>, callback: ResponseCallback) {
        val params = HashMap<String, Any?>()
        val productArray = JSONArray()
        sdkProducts.forEach {
            productArray.put(it)
        }
        // The array stays a JSONArray inside the map, so JSONObject(params) emits it as a JSON
        // array, for example ["a","b"], and not as a quoted string. An empty list sends [].
        params["product_codes"] = productArray

        // The caller's callback is passed straight to sendRequest with no endpoint parser, so it
        // receives the raw data object as a string.
        sendRequest(ctx, ServerApi.GET_PRODUCTS_PATH, params, callback)
    }

    /**
     * 给每个请求增加通用的参数
     * @param context Context
     * @param map HashMap<String, Any>
     */
    private fun addCommonParams(context: Context?, map: HashMap<String, Any?>?) {
        // A null context or map leaves the map without common fields, and the request is still
        // sent.
        if (null == context || null == map) {
            return
        }
        // If any step below throws, the keys already set stay in the map, the rest are missing,
        // and the request goes ahead without reporting the error.
        try {
            SDKManager.let {
                //渠道信息
                map["channel_id"] = it.channelId
                map["channel_name"] = it.channelName
                map["channel_alias"] = it.channelAlias
                // channel_mirror_id is sent only when imgId is nonzero, so a zero imgId leaves the
                // key out of the JSON entirely.
                if (it.imgId != 0) {
                    map["channel_mirror_id"] = it.imgId
                }
                map["channel_cps_id"] = it.cpsId
                // 应用和SDK信息
                map["package_name"] = context.packageName
                map["app_version_code"] = context.getVersionCode()
                map["app_version_name"] = context.getVersionName()
                val signMap = context.getSignatures()
                // A missing digest in the signature map is sent as an empty string, so all three
                // keys are always present.
                map["app_sign_md5"] = signMap[SIGN_MD5] ?: ""
                map["app_sign_sha1"] = signMap[SIGN_SHA1] ?: ""
                map["app_sign_sha256"] = signMap[SIGN_SHA256] ?: ""
                map["sdk_version_name"] = it.usdkVersion
                map["channel_sdk_version"] = it.channelSDKVersion
                //设备信息
                map["platform"] = "android"
                map["device_unique_id"] = it.getUniqueId(context)
                map["android_id"] = it.getAndroidId(context)
                // The raw id and its MD5 are both sent, and getAndroidId is called once for each.
                map["android_id_md5"] = EncryptUtils.encryptMD5ToString(it.getAndroidId(context))
                map["oaid"] = it.getOAID(context)
                map["oaid_md5"] = EncryptUtils.encryptMD5ToString(it.getOAID(context))
                map["os_version_name"] = Build.VERSION.RELEASE
                map["os_version_code"] = Build.VERSION.SDK_INT
                map["network_type"] = NetworkUtils.getNetworkType(context)
                map["device_name"] = Build.MODEL
                map["screen_height"] = context.heightPixel
                map["screen_width"] = context.widthPixel
                // Language and country are joined with a hyphen and uppercased; for example, zh
                // and CN give ZH-CN.
                map["locale"] = (context.language + "-" + context.country).uppercase()
            }
        }catch (e:Exception){

        }
    }

    /**
     * 通过Url的参数生成签名
     * 签名的规则是：将所有参数按照参数名的字典ASCII码从小到大进行排序
     * @param params Map<String, String>    请求的Url中的参数
     * @param appKey String                 平台appkey
     * @return String
     */
    private fun signParams(params: HashMap<String, Any?>?, appKey: String): String {
        if (null == params) {
            return ""
        }
        val sb = StringBuilder()
        // The keys are sorted by natural String order before joining, so the sign does not depend
        // on HashMap iteration order.
        params.toSortedMap().forEach {
            // An entry is left out of the signed string when its key is empty or its value's
            // string form is empty. A null value prints as null and is kept. For example,
            // {app_id=7, data=abc, usdk_uid=""} gives app_id=7&data=abc& and then the key.
            // buildQueryString still sends usdk_uid= in the body.
            if (it.key.isNotEmpty() && it.value.toString().isNotEmpty()) {
                sb.append(it.key).append("=").append(it.value).append("&")
            }
        }
        // 日志中不输出appkey
        Logger.d(LOG_TAG, "string before sign:$sb")
        // The key is appended right after the last trailing ampersand, with no name before it, and
        // the whole string is then MD5-hashed.
        sb.append(appKey)
        return EncryptUtils.encryptMD5ToString(sb.toString())
    }

    /**
     * 格式化请求的参数
     * @param params Map<String, Any>?  参数的map
     * @param isEncode Boolean          参数的Key和value是否需要进行urlencode
     * @return String
     */
    private fun buildQueryString(params: HashMap<String, Any?>?, isEncode: Boolean = true): String {
        if (null == params) {
            return ""
        }
        val sb = StringBuilder()
        // The body follows HashMap iteration order, not the sorted order used for the sign, so the
        // server must sort the fields itself to check the sign.
        params.forEach {
            sb.append(if (isEncode) EncodeUtils.urlEncode(it.key) else it.key)
                .append("=")
                .append(if (isEncode) EncodeUtils.urlEncode(it.value.toString()) else it.value.toString())
                .append("&")
        }
        // This drops the last trailing ampersand; for example, a=1&b=2& becomes a=1&b=2.
        // sendRequest always passes a non-empty map, so there is always one to remove.
        sb.deleteCharAt(sb.lastIndex)
        return sb.toString()
    }

    /**
     * 处理平台的统一错误
     * @param path String
     * @param code Int
     * @param msg String
     */
    private fun handleErrorCode(context: Context, path: String, code: Int, msg: String) {
        if (ignoredRequests.contains(path)) {
            return
        }
        // The error runs only these side effects. SendRequestCallback still passes the same code
        // and msg to the caller afterwards.
        when (code) {
            // AES_KEY_INVALID is matched so that it takes no action here.
            ErrorCode.AES_KEY_INVALID.code -> {}
            ErrorCode.TOKEN_INVALID.code -> {
                ToastUtils.shortToast(ErrorCode.TOKEN_INVALID.message(context))
                // A bad or expired token tells the game through the logout listener's onSuccess. A
                // toast is shown first, and nothing happens if no listener is set.
                SDKManager.logoutListener?.onSuccess()
            }
            ErrorCode.TOKEN_EXPIRED.code -> {
                ToastUtils.shortToast(ErrorCode.TOKEN_EXPIRED.message(context))
                SDKManager.logoutListener?.onSuccess()
            }
            ErrorCode.SIGN_INVALID.code -> {
                // The dialog is posted to the main looper because the reply can arrive on another
                // thread.
                Handler(Looper.getMainLooper()).post { showErrorDialog(context) }
            }
            else -> {
            }
        }
    }
    private fun showErrorDialog(context: Context) {
        // The dialog needs an Activity. Without one, SDKManager.activity is used, and if that is
        // null no dialog appears.
        if (context is Activity) {
            IntegrityDialog(context).show()
        } else {
            SDKManager.activity?.run { IntegrityDialog(this).show() }
        }
    }

    /**
     * 发送请求后的数据在此类中处理
     * @property callback ResponseCallback  最后需要返回给游戏的回调类
     */
    private class SendRequestCallback(
        private val context: Context,
        private val path: String,
        private val callback: ResponseCallback,
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            // Every error, including the server codes sent here from onSuccess, reaches the caller
            // on the main thread.
            Utils.runOnMainThread {
                callback.onError(code, msg)
            }
        }

        override fun onSuccess(response: String) {
            try {
                val jsonObj = JSONObject(response)
                val code = jsonObj.getInt("code")
                // On code 0 only the data object goes on, and on the thread that delivered the
                // reply, not through runOnMainThread. A missing data object throws and becomes
                // WRONG_FORMAT.
                if (code == 0) { //请求成功
                    val data = jsonObj.getJSONObject("data")
                    callback.onSuccess(data.toString())
                } else {
                    val msg = jsonObj.getString("msg")
                    // The global handling runs before onError, so a logout or dialog is already
                    // started when the caller sees the error.
                    handleErrorCode(context, path, code, msg)
                    onError(code, msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(context))
            }
        }
    }

    /**
     * 发送数据请求后返回的CheckOrder类的数据处理
     * @param context Context
     * @property callback ResponseCallback
     */
    private class CheckOrderCallback(private val context: Context, private val callback: ResponseCallback) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                val jsonObj = JSONObject(response)
                // A reply without order_info throws and becomes WRONG_FORMAT. Under
                // CheckOrderRetryCallback that is retried like any other error.
                val orderInfoJson = jsonObj.getJSONObject("order_info")
                val chargeStatus = orderInfoJson.optString("status")
                // Only the exact string PAY_SUCCESS counts as paid. A missing status reads as an
                // empty string from optString and fails.
                if (chargeStatus == "PAY_SUCCESS") {
                    callback.onSuccess(response)
                } else {
                    onError(ErrorCode.PAY_NOT_QUERY_RESULT.code, ErrorCode.PAY_NOT_QUERY_RESULT.message(context))
                }
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(context))
            }
        }
    }

    /**
     * 发送数据请求后返回的QueryOrder类的数据处理
     * @param context Context
     * @property callback ResponseCallback
     */
    private class QueryOrderCallback(
        private val context: Context,
        private val callback: ResponseCallback
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                val jsonObj = JSONObject(response)
                val orderInfoJson = jsonObj.getJSONObject("order_info")
                // This is the same rule as CheckOrderCallback: anything but PAY_SUCCESS is
                // reported as PAY_NOT_QUERY_RESULT, which QueryOrderRetryCallback retries.
                val chargeStatus = orderInfoJson.optString("status")
                if (chargeStatus == "PAY_SUCCESS") {
                    callback.onSuccess(response)
                } else {
                    onError(
                        ErrorCode.PAY_NOT_QUERY_RESULT.code,
                        ErrorCode.PAY_NOT_QUERY_RESULT.message(context)
                    )
                }
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(context))
            }
        }
    }

    /**
     * 发送数据请求后返回的Init类的数据处理
     * @property callback ResponseCallback
     * @constructor
     */
    private class InitCallback(private val context: Context, private val callback: ResponseCallback) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                val agreementJson = JSONObject(response).getJSONObject("agreements")

                // These getters throw when switch, version or list is missing or of the wrong
                // type, so an incomplete agreements object gives WRONG_FORMAT and is not saved.
                val switch = agreementJson.getBoolean("switch")
                val version = agreementJson.getInt("version")
                val agreementsArr = agreementJson.getJSONArray("list") ?: JSONArray()
                // The whole agreements object is saved before the caller is told of success, so
                // the store is filled by the time the callback runs.
                AgreementStore.save(context,agreementJson)
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(context))
            }
        }
    }

    /**
     * 发送数据请求后返回的CreateOrder类的数据处理
     * @property oi OrderInfo
     * @property callback ResponseCallback
     * @constructor
     */
    private class CreateOrderCallback(
        private val oi: OrderInfo,
        private val callback: ResponseCallback,
        private val ctx: Context
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // oi is changed field by field. If a required field such as usdk_order_id,
                // channel_product_name, channel_product_desc or price is missing, the fields set
                // before it keep their new values and the caller still gets WRONG_FORMAT.
                val orderInfo = JSONObject(response).getJSONObject("order_info")
                // The second argument of optsString and optsInt is the value to use when the key
                // is absent: the caller's own value, or a fixed default such as CNY for currency
                // or 1 for count.
                oi.cpOrderId = orderInfo.optsString("app_order_id", oi.cpOrderId)
                oi.sdkOrderId = orderInfo.getString("usdk_order_id")
                oi.productId = orderInfo.optsString("channel_product_id", oi.productId)
                oi.productName = orderInfo.getString("channel_product_name")
                oi.productDesc = orderInfo.getString("channel_product_desc")
                // The price is read as an int, which the field name marks as cents, and is
                // required, so a missing price fails the whole parse.
                oi.priceByCent = orderInfo.getInt("price")
                oi.productType = orderInfo.optsInt("product_type", 0)
                oi.notifyUrl = orderInfo.optsString("notify_url", oi.notifyUrl)
                oi.cpExtras = orderInfo.optsString("app_extras", oi.cpExtras)
                oi.sdkExtras = orderInfo.optString("usdk_extras")
                oi.serverMsg = orderInfo.optString("server_msg")
                oi.currency = orderInfo.optsString("currency", "CNY")
                oi.buyNum = orderInfo.optsInt("count", 1)
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(ctx))
            }
        }
    }

    /**
     * 发送数据请求后返回的CheckUser类的数据处理
     * @property userInfo UserInfo
     * @property callback ResponseCallback
     * @constructor
     */
    private class CheckUserCallback(
        private val userInfo: UserInfo,
        private val callback: ResponseCallback,
        private val context: Context,
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                val info = JSONObject(response).getJSONObject("user_info")
                // usdk_uid and usdk_token are required and are set first, so a reply without them
                // fails before any other userInfo field changes.
                userInfo.uid = info.getString("usdk_uid")
                userInfo.token = info.getString("usdk_token")
                userInfo.username = info.optsString("usdk_username", userInfo.channelUserName)
                userInfo.sdkExtras = info.optString("usdk_extras")
                userInfo.serverMsg = info.optString("server_msg")
                userInfo.firstLogin = info.optBoolean("first_login")
                // The channel id comes from the SDK's own setting, not from the reply.
                userInfo.channelId = SDKManager.channelId
                userInfo.channelUid = info.optsString("channel_uid", userInfo.channelUid)
                userInfo.channelToken = info.optsString("channel_token", userInfo.channelToken)
                userInfo.channelUserName =
                    info.optsString("channel_username", userInfo.channelUserName)
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.message(context))
            }
        }
    }

    private class CheckOrderRetryCallback(
        private val utils: TimeoutUtils,
        private val callback: ResponseCallback,
        private val handler: Handler,
        private val retryDelayMs: Long,
        private val context: Context,
        private val sdkOrderId: String,
        private val purchaseData: String,
        private val channelOrderId: String,
        private val amount: Long,
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            // Every error code is retried the same way, whether it is an unpaid status, a format
            // error or a network failure, until isTimeout() is true. Once it is true the error is
            // dropped, and the timeout block armed in checkOrderWithRetry is left to report.
            if (!utils.isTimeout()) { //检测超时后不再重试
                handler.postDelayed({
                    // This passes this callback again, so the retry keeps the same utils and
                    // delay, and only the request itself is re-sent.
                    checkOrder(context, sdkOrderId, purchaseData, channelOrderId, amount, this)
                }, retryDelayMs)
            }
        }

        override fun onSuccess(response: String) {
            //检测超时后不再返回。
            if (utils.cancel()) {
                callback.onSuccess(response)
            }
        }
    }

    private class QueryOrderRetryCallback(
        private val utils: TimeoutUtils,
        private val callback: ResponseCallback,
        private val handler: Handler,
        private val retryDelayMs: Long,
        private val context: Context,
        private val sdkOrderId: String,
    ) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            // This keeps the same rule as CheckOrderRetryCallback: any error re-sends queryOrder
            // after retryDelayMs, until the shared utils reports a timeout.
            if (!utils.isTimeout()) {
                handler.postDelayed({
                    queryOrder(context, sdkOrderId, this)
                }, retryDelayMs)
            }
        }

        override fun onSuccess(response: String) {
            //检测超时后不再返回。
            if (utils.cancel()) {
                callback.onSuccess(response)
            }
        }
    }
}
