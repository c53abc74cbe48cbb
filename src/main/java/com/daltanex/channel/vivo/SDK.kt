/*
 * Connects the framework's channel interface to the vivo union SDK. Each framework call (init,
 * login, pay, exit, role report, extra function) is passed to VivoUnionSDK, and each outcome,
 * whether it comes back later or is thrown, is turned into a ChannelUtils notification. init must
 * run before login, because it registers the account callback that later delivers login, logout
 * and cancel results; login itself only opens vivo's flow. The object keeps no mutable state;
 * orders, roles and custom params are read from the arguments and USDK at call time. The
 * capability flags at the end tell the framework that vivo shows its own exit dialog and cannot
 * switch accounts.
 */
package com.daltanex.channel.vivo

import android.app.Activity
import android.util.Log

import com.daltanex.channel.vivo.utils.ChannelUtils
import com.daltanex.framework.USDK
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.constant.ExtraFuncType
import com.daltanex.framework.lifecycle.IChannel
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoConstants
import com.vivo.unionsdk.open.VivoExitCallback
import com.vivo.unionsdk.open.VivoPayInfo
import com.vivo.unionsdk.open.VivoRoleInfo
import com.vivo.unionsdk.open.VivoUnionSDK

import org.json.JSONObject

/**
 * 渠道接入时需注意：
 * 1、所有回调请参照【必须调用】注释的情况使用。否则SDK无法运行，容易出现崩溃或者渠道回调统计数据不全无法结算的情况。
 * 2、参照IQISDK实例SDK类别的回调方法使用完成基础功能接入，能力有限请参照引入该渠道的SDK接入文档，
 * 或参考其他相关游戏中该渠道SDK调用的完整代码，进行完善。
 *
 * 【删除渠道时忽略】
 *
 */
object SDK : IChannel {

    //渠道模块统一标记TAG
    const val TAG = "iqi.cnl.vivo"

    // region USDK（IQI SDK）调用渠道的回调
    /**
     * 渠道初始化
     *
     * 【必须调用】
     *
     * @param activity 调起等相关使用的Activity
     */
    override fun init(activity: Activity) {
        try {
            VivoUnionSDK.onPrivacyAgreed(activity)
            // This callback receives the results of logins started by login(). Null values become
            // empty strings so that ChannelUtils always gets non-null arguments. Note the order
            // passed on is openid, token, username, which differs from the callback's own
            // parameter order.
            VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback {
                override fun onVivoAccountLogin(username: String?, openid: String?, token: String?) {
                    ChannelUtils.loginSuccess(
                        activity,
                        openid ?: "",
                        token ?: "",
                        username ?: ""
                    )
                }

                // The code is ignored, so every logout code is reported as a success.
                override fun onVivoAccountLogout(code: Int) {
                    ChannelUtils.logoutSuccess()
                }

                override fun onVivoAccountLoginCancel() {
                    ChannelUtils.loginCancel()
                }
            })

            // Success is reported as soon as both calls return, not after any confirmation from
            // vivo. If either call throws, the catch reports initFailed with the exception message
            // instead.
            ChannelUtils.initSuccess()
        } catch (e: Exception) {
            ChannelUtils.initFailed("初始化异常:"+e.message)
            e.printStackTrace()
        }
    }

    /**
     * 渠道登录
     *
     * 【必须调用】
     *
     * @param activity 调起等相关使用的Activity
     */
    override fun login(activity: Activity) {
        try {
            // Only a thrown exception is reported from here, as loginFailed. Success and cancel
            // arrive later through the account callback registered in init.
            VivoUnionSDK.login(activity)
        } catch (e: Exception) {
            ChannelUtils.loginFailed("登录异常:"+e.message)
            e.printStackTrace()
        }
    }


    /**
     * 渠道注销
     *
     * 【必须调用】对于特殊情况请查阅注释
     *
     * @param activity 调起等相关使用的Activity
     */
    override fun logout(activity: Activity) {
        try {
            // vivo is not called. Success is reported both here and in the catch, so the caller
            // always sees a logout success.
            ChannelUtils.logoutSuccess()
        } catch (e: Exception) {
            ChannelUtils.logoutSuccess()
            e.printStackTrace()
        }
    }

    /**
     * 渠道切换账号
     *
     * 【对于不支持切换账号的渠道请参照[ChannelUtils]的相关接口通知失败】
     *
     * @param activity 调起等相关使用的Activity
     */
    override fun switchAccount(activity: Activity) {
        // Always fails at once, which matches isSupportSwitchAccount returning false.
        ChannelUtils.switchAccountFailed("该渠道不支持切换账号功能。")
    }

    /**
     * 上报角色信息，请准确 按照 渠道文档 提交角色信息
     *
     * @param activity    调起等相关使用的Activity
     * @param type        上报类型
     * @param roleInfo    上报的角色信息
     */
    override fun reportRoleInfo(activity: Activity, type: Int, roleInfo: RoleInfo) {
        // type is only logged; every type sends the same role data to vivo.
        Log.d(TAG, "submitRoleInfo type:" + type)
        try {
            // Nothing is reported back to the caller for this call; a thrown exception is only
            // printed.
            VivoUnionSDK.reportRoleInfo(VivoRoleInfo(roleInfo.roleId, roleInfo.roleLevel, roleInfo.roleName, roleInfo.serverId, roleInfo.serverName))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 渠道支付
     *
     * 【必须调用】对于特殊情况请查阅注释
     *
     * @param activity   调起等相关使用的Activity
     * @param orderInfo  订单信息
     * @param roleInfo    上报的角色信息
     */
    override fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo) {
        try {
            // The app id comes from the custom param "channel_app_id", and vivo's cp order number
            // is the framework's sdkOrderId. The amount is the price in cents as a decimal string,
            // so 600 cents is sent as "600". The signature is taken from serverMsg, and the ext
            // uid is the current user's channelUid.
            VivoUnionSDK.payV2(activity, VivoPayInfo.Builder()
                .setAppId(USDK.getInstance().getCustomParams("channel_app_id"))
                .setCpOrderNo(orderInfo.sdkOrderId)
                .setProductName(orderInfo.productName)
                .setProductDesc(orderInfo.productDesc)
                .setOrderAmount(orderInfo.priceByCent.toString())
                .setVivoSignature(orderInfo.serverMsg)
                .setExtUid(USDK.getInstance().userInfo.channelUid)
                .setNotifyUrl(orderInfo.notifyUrl)
                .setRoleId(roleInfo.roleId)
                .setRoleName(roleInfo.roleName)
                .setServerName(roleInfo.serverName)
                .setExtInfo(orderInfo.sdkExtras)
                .build())
            { code, info ->
                when (code) {
                    // On code 0, the vivo transaction number is reported as complete before
                    // paySuccess is sent with the cp order id, the cp extras and sdkOrderId. Code
                    // -1 maps to cancel, and -100, -2 and -3 map to failures with fixed messages.
                    // Any other code is a failure whose message carries the code; for example, -5
                    // gives a message starting "code:-5".
                    0 -> {
                        // A list with one entry holds this order's transaction number, the form
                        // reportOrderComplete takes.
                        VivoUnionSDK.reportOrderComplete(listOf(info.transNo))
                        ChannelUtils.paySuccess(orderInfo.cpOrderId, orderInfo.cpExtras,orderInfo.sdkOrderId)
                    }
                    -100 -> ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras,"未知异常")
                    -1 -> ChannelUtils.payCancel(orderInfo.cpOrderId,orderInfo.cpExtras)
                    -2 -> ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras,"其他支付错误")
                    -3 -> ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras,"支付参数不全")
                    else -> ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras,"code:"+code+" msg:支付失败")
                }

            }
        } catch (e: Exception) {
            // Covers exceptions thrown while building the pay info or starting payV2. The failure
            // is reported with the cp order id and extras, the same as asynchronous failures.
            ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras, "支付异常:"+e.message)
            e.printStackTrace()
        }
    }


    /**
     * 渠道退出弹窗
     *
     * 唤起渠道官方退出框，确认时通知exitSuccess，取消时通知exitCancel；调用异常时直接通知exitSuccess
     *
     * @param activity   调起等相关使用的Activity
     */
    override fun exit(activity: Activity) {
        Log.d(TAG, "exit")

        try {
            VivoUnionSDK.exit(activity, object : VivoExitCallback {
                override fun onExitCancel() {
                    ChannelUtils.exitCancel()
                }
                override fun onExitConfirm() {
                    ChannelUtils.exitSuccess()
                }
            })
        }catch ( e : Exception){
            ChannelUtils.exitSuccess()
            e.printStackTrace()
        }
    }


    /**
     * 其他渠道需求方法的扩展,具体调取方法和参数需参考具体渠道的文档
     * 支持相关接口：
     * 1、用户个性化或其它非基础需求业务逻辑
     * 2、渠道扩展接口的调用
     *
     * 【特殊情况下，可无实现】
     *
     * @param activity   调起等相关使用的Activity
     * @param type   接口类型，1：跳转论坛，其余类型不支持
     * @param params 参数
     */
    override fun extraFunc(activity: Activity, type: Int, params: JSONObject) {
        try {
            // Only the BBS type is handled, and params is never read. Success is reported right after
            // jumpTo returns, not on any result from vivo.
            if (type == ExtraFuncType.BBS) {
                VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM)
                ChannelUtils.extraFuncSuccess(type,"论坛方法调用成功")
            } else {
                ChannelUtils.extraFuncFailed(type,"该渠道不支持该扩展方法")
            }
        } catch (e: Exception) {
            ChannelUtils.extraFuncFailed(type,"扩展功能异常:"+e.message)
            e.printStackTrace()
        }
    }


    /**
     * 获取对应渠道预先配置用于支付的参数， 如渠道所使用到的[com.daltanex.framework.bean.OrderInfo]参数以外的参数，
     * 请在对应渠道的[com.daltanex.framework.lifecycle.IChannel]实现中进行处理。
     *
     *
     * @return  自定义的参数字符串
     */
    override fun getChannelPayParams(): String? {
        // Returns an empty string, not null, even though the declared type allows null.
        return ""
    }

    /**
     * 获取对应渠道SDK版本信息
     *
     * @return  渠道对应SDK信息 方便渠道对接沟通，请填写正确
     */
    override fun getChannelSDKVersion(): String {
       // A fixed version string, reported as the channel SDK version.
       return "4.8.7.0"
    }

    // endregion

    // region 规范配置接口 【此区域方法请勿修改】

    /**
     * 获取对应SDK该渠道是否支持退出框， true：有界面退出弹窗 false：由第三方提供退出弹窗，吧三方退出动作接入并调用 exitSuccess或者exitFailed动作。
     */
    override fun isSupportExitDialog(): Boolean {
        // true means the framework relies on exit() showing vivo's dialog and reporting
        // exitSuccess or exitCancel.
        return true
    }

    /**
     * 获取该渠道是否支持切换账号功能
     */
    override fun isSupportSwitchAccount(): Boolean {
        // Kept consistent with switchAccount, which always reports failure.
        return false
    }

    // endregion

}
