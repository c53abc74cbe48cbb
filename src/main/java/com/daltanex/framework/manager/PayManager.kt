/*
 * Wraps a caller's IPayListener so every payment result reaches it on the main thread, after the
 * matching LifecycleDispatcher pay hook has run with the current user and any cached OrderInfo.
 * Cancel and failure are passed on at once. A success first shows a loading indicator and queries
 * the order again through RequestManager, and the nested callback's reply decides whether the
 * listener hears success or failure. The order cache lives in the companion object, so all
 * instances share it. cacheOrder must run before a result for that order arrives, or the hooks
 * receive a default OrderInfo.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.constant.SDKConstant
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.utils.LoadingUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Utils

/**
 * 支付管理类，对支付监听回调封装，增加主线程通知
 */
internal class PayManager(
    private val listener: IPayListener
) : IPayListener {

    override fun onCancel(cpOrderId: String, cpExtras: String) {
        Logger.e(TAG, "onCancel cpOrderId:$cpOrderId cpExtras:$cpExtras")
        // The hook and the listener run in one main-thread task, so the hook always sees the
        // result first; without a current activity the hook is skipped, but the listener is still
        // told.
        Utils.runOnMainThread {
            val activity = SDKManager.activity
            if (activity != null) {
                val userInfo = SDKManager.getUserInfo()
                // An order never passed to cacheOrder, or removed by clearCache, yields a fresh
                // default OrderInfo rather than null.
                val cacheOrderInfo = orderCache[cpOrderId] ?: OrderInfo()
                LifecycleDispatcher.onAfterPayCancel(
                    activity, userInfo, cacheOrderInfo, cpOrderId, cpExtras
                )
            }
            listener.onCancel(cpOrderId, cpExtras)
        }
    }

    override fun onFailed(cpOrderId: String, cpExtras: String, msg: String) {
        Logger.e(TAG, "onFailed cpOrderId:$cpOrderId cpExtras:$cpExtras msg:$msg")
        // Also reached from both nested callbacks when the re-check fails, so a verification error
        // goes through the same hook and listener path as a payment failure.
        Utils.runOnMainThread {
            val activity = SDKManager.activity
            if (activity != null) {
                val userInfo = SDKManager.getUserInfo()
                val cacheOrderInfo = orderCache[cpOrderId] ?: OrderInfo()
                LifecycleDispatcher.onAfterPayFailed(
                    activity, userInfo, cacheOrderInfo, cpOrderId, cpExtras, msg
                )
            }
            listener.onFailed(cpOrderId, cpExtras, msg)
        }
    }

    /**
     * While an activity is present, success is not passed on here: the order is re-checked, this
     * method returns, and the callback does the reporting.
     */
    override fun onSuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String) {
        Logger.i(TAG, "=> onSuccess cpOrderId:$cpOrderId cpExtras:$cpExtras sdkOrderId:$sdkOrderId")
        // 有 Activity 时先校验订单，校验结果再回调
        if (SDKConstant.isSampleChannel()) {
            // Sample-channel builds verify with checkOrderWithRetry and an SdkOrderCallback;
            // otherwise queryOrderWithRetry with a FallbackOrderCallback is used.
            val activity = SDKManager.activity
            if (activity != null) {
                // Only the callback's onSuccess or onError hides this indicator, so it stays
                // visible until one of them is invoked.
                LoadingUtils.show(activity)
                RequestManager.checkOrderWithRetry(
                    ctx = activity,
                    sdkOrderId = sdkOrderId,
                    purchaseData = "",
                    callback = SdkOrderCallback(cpOrderId, cpExtras, sdkOrderId, this)
                )
                // Returning keeps the fallback query below from sending a second request for the
                // same order.
                return
            }
        }
        // Reached for other channels, and also for the sample channel when no activity was found
        // above; the activity is read again here.
        val activity = SDKManager.activity
        if (activity != null) {
            LoadingUtils.show(activity)
            RequestManager.queryOrderWithRetry(
                ctx = activity,
                sdkOrderId = sdkOrderId,
                callback = FallbackOrderCallback(cpOrderId, cpExtras, sdkOrderId, this)
            )
            return
        }
        // With no activity, no check is made and the success is reported as it was received.
        Logger.i(TAG, "<= onSuccess cpOrderId:$cpOrderId cpExtras:$cpExtras sdkOrderId:$sdkOrderId")
        Utils.runOnMainThread {
            val currentActivity = SDKManager.activity
            if (currentActivity != null) {
                val userInfo = SDKManager.getUserInfo()
                val cacheOrderInfo = orderCache[cpOrderId] ?: OrderInfo()
                LifecycleDispatcher.onAfterPaySuccess(
                    currentActivity, userInfo, cacheOrderInfo, cpOrderId, cpExtras, sdkOrderId
                )
            }
            listener.onSuccess(cpOrderId, cpExtras, sdkOrderId)
        }
    }

    companion object {

        private const val TAG = "iqif.pay.mgr"

        /**
         * Keyed by cpOrderId; caching a second order with the same id replaces the first.
         */
        private val orderCache = HashMap<String, OrderInfo>()

        /**
         * Receives the result of checkOrderWithRetry and carries the order ids, so the verdict is
         * reported for the right order.
         */
        private class SdkOrderCallback(
            private val cpOrderId: String,
            private val cpExtras: String,
            private val sdkOrderId: String,
            private val payManager: PayManager
        ) : Requests.ResponseCallback {

            override fun onSuccess(response: String) {
                Logger.i(
                    TAG,
                    "<= onSuccess cpOrderId:$cpOrderId cpExtras:$cpExtras " +
                            "sdkOrderId:$sdkOrderId"
                )
                LoadingUtils.hide()
                Utils.runOnMainThread { notifySuccess(payManager, cpOrderId, cpExtras, sdkOrderId) }
            }

            override fun onError(code: Int, msg: String) {
                LoadingUtils.hide()
                Logger.i(
                    TAG, "<= onFailed cpOrderId:$cpOrderId cpExtras:$cpExtras " +
                            "code:$code msg:$msg"
                )
                // The error is folded into one message; for example, code 500 with msg "timeout"
                // reaches the listener as "code:500 msg:timeout".
                Utils.runOnMainThread { notifyFailed(payManager, cpOrderId, cpExtras, code, msg) }
            }

            companion object {
                fun notifyFailed(
                    payManager: PayManager,
                    cpOrderId: String,
                    cpExtras: String,
                    code: Int,
                    msg: String
                ) {
                    // Goes through PayManager.onFailed, which logs, posts to the main thread again
                    // and runs the failure hook before the listener.
                    payManager.onFailed(cpOrderId, cpExtras, "code:$code msg:$msg")
                }

                fun notifySuccess(
                    payManager: PayManager,
                    cpOrderId: String,
                    cpExtras: String,
                    sdkOrderId: String
                ) {
                    val activity = SDKManager.activity
                    if (activity != null) {
                        val userInfo = SDKManager.getUserInfo()
                        val cacheOrderInfo = orderCache[cpOrderId] ?: OrderInfo()
                        LifecycleDispatcher.onAfterPaySuccess(
                            activity, userInfo, cacheOrderInfo, cpOrderId, cpExtras, sdkOrderId
                        )
                    }
                    // Calls the wrapped listener directly instead of PayManager.onSuccess, because
                    // that would start another verification of the same order.
                    payManager.listener.onSuccess(cpOrderId, cpExtras, sdkOrderId)
                }
            }
        }

        /**
         * Mirrors SdkOrderCallback for the queryOrderWithRetry path, except that its helpers are
         * private and it logs nothing on error.
         */
        private class FallbackOrderCallback(
            private val cpOrderId: String,
            private val cpExtras: String,
            private val sdkOrderId: String,
            private val payManager: PayManager
        ) : Requests.ResponseCallback {

            override fun onSuccess(response: String) {
                Logger.i(
                    TAG,
                    "<= onSuccess cpOrderId:$cpOrderId cpExtras:$cpExtras " +
                            "sdkOrderId:$sdkOrderId"
                )
                LoadingUtils.hide()
                // The response body is ignored, so any successful reply from the query counts as a
                // confirmed payment.
                Utils.runOnMainThread { notifySuccess(payManager, cpOrderId, cpExtras, sdkOrderId) }
            }

            override fun onError(code: Int, msg: String) {
                LoadingUtils.hide()
                Utils.runOnMainThread { notifyFailed(payManager, cpOrderId, cpExtras, code, msg) }
            }

            companion object {
                private fun notifyFailed(
                    payManager: PayManager,
                    cpOrderId: String,
                    cpExtras: String,
                    code: Int,
                    msg: String
                ) {
                    payManager.onFailed(cpOrderId, cpExtras, "code:$code msg:$msg")
                }

                private fun notifySuccess(
                    payManager: PayManager,
                    cpOrderId: String,
                    cpExtras: String,
                    sdkOrderId: String
                ) {
                    val activity = SDKManager.activity
                    if (activity != null) {
                        val userInfo = SDKManager.getUserInfo()
                        val cacheOrderInfo = orderCache[cpOrderId] ?: OrderInfo()
                        LifecycleDispatcher.onAfterPaySuccess(
                            activity, userInfo, cacheOrderInfo, cpOrderId, cpExtras, sdkOrderId
                        )
                    }
                    payManager.listener.onSuccess(cpOrderId, cpExtras, sdkOrderId)
                }
            }
        }

        /**
         * Call this when an order is placed so that later pay hooks get its details; the key is
         * orderInfo.cpOrderId.
         */
        fun cacheOrder(orderInfo: OrderInfo) {
            orderCache[orderInfo.cpOrderId] = orderInfo
        }

        /**
         * Empties the cache shared by every instance; results that arrive afterwards give the
         * hooks a default OrderInfo.
         */
        fun clearCache() = orderCache.clear()
    }
}
