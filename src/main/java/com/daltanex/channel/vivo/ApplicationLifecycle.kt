/*
 * Hooks the channel module into the framework's application lifecycle interface. Each of its four
 * callbacks only logs its name under the tag from SDK. Every parameter is nullable and none is
 * read, so any channel code added to these methods must handle a null application, context or
 * configuration.
 */
package com.daltanex.channel.vivo

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log

import com.daltanex.framework.lifecycle.IApplicationLifecycle

/**
 * 渠道接入时需注意：
 * 1、所有回调请参照【必须调用】注释的情况使用。否则SDK无法运行，容易出现崩溃或者渠道回调统计数据不全无法结算的情况。
 * 2、请按需重写Lifecycle中的回调。各回调的具体含义请参照相关注释。
 * 3、请按需在各回调中处理/初始化部分渠道的业务。
 *
 * 【删除渠道时忽略】
 *
 */
class ApplicationLifecycle : IApplicationLifecycle {

    //渠道模块统一标记TAG
    private val TAG = SDK.TAG

    /**
     * 对应Application的[Application.attachBaseContext]回调
     *
     * 【通常情况下忽略便可】
     *
     * @param application
     * @param base
     */
    override fun onAppAttachBaseContext(application: Application?, base: Context?) {
        // In Android, attachBaseContext runs before Application.onCreate, so if the framework
        // forwards calls in that order, code added here runs before onAppCreate.
        Log.d(TAG, "onAppAttachBaseContext")
    }

    /**
     * 对应Application的[Application.onCreate]回调
     *
     * 【通常情况下忽略便可】
     *
     * @param application
     */
    override fun onAppCreate(application: Application?) {
        Log.d(TAG, "onAppCreate")

    }

    /**
     * 对应Application的[Application.onConfigurationChanged]回调
     *
     * 【通常情况下忽略便可】
     *
     * @param application
     * @param newConfig
     */
    override fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) {
        Log.d(TAG, "onAppConfigurationChanged")
    }

    /**
     * 对应Application的[Application.onTerminate]回调
     *
     * 【通常情况下忽略便可】
     *
     * @param application
     */
    override fun onAppTerminate(application: Application?) {
        Log.d(TAG, "onAppTerminate")
    }

}
