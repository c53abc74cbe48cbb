/*
 * Hooks the channel module into the framework's activity lifecycle interface. At present every
 * callback only writes a debug log line with its own name, under the shared tag from SDK, and does
 * no channel work. The class keeps no state and no callback relies on another having run, so the
 * order of calls does not matter to this code. Channel SDK hooks that need an activity callback go
 * inside the matching method, after the log call.
 */
package com.daltanex.channel.vivo

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import com.daltanex.framework.lifecycle.IActivityLifecycle

/**
 * 渠道接入时需注意：
 * 1、所有回调请参照【必须调用】注释的情况使用。否则SDK无法运行，容易出现崩溃或者渠道回调统计数据不全无法结算的情况。
 * 2、请按需重写lifecycle中的回调。各回调的具体含义请参照相关注释。
 * 3、请按需在各回调中处理/初始化部分渠道的业务。
 *
 * 【删除渠道时忽略】
 *
 */
class ActivityLifecycle : IActivityLifecycle {

    //渠道模块统一标记TAG
    private val TAG = SDK.TAG

    // region 必须调用（由于SDK与接入的渠道密切相关，该类方法视具体SDK接入情配置）

    /**
     * 对应Activity的[Activity.onCreate]回调
     *看具体渠道sdk调用情况 ，若需要，在其activn生命周期中补全回调
     * 【必须调用】
     *
     * @param activity
     */
    override fun onCreate(activity: Activity) {
        // The activity parameter is not read, and the log line carries only the callback name, so
        // lines written for different activities look the same.
        Log.d(TAG, "onCreate")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onStart]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onStart(activity: Activity) {
        Log.d(TAG, "onStart")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onResume]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onResume(activity: Activity) {
        Log.d(TAG, "onResume")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onPause]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onPause(activity: Activity) {
        Log.d(TAG, "onPause")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onStop]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onStop(activity: Activity) {
        Log.d(TAG, "onStop")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onRestart]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onRestart(activity: Activity) {
        Log.d(TAG, "onRestart")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onNewIntent]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onNewIntent(activity: Activity, newIntent: Intent?) {
        // newIntent may be null and is not read, so any channel code added here must check it
        // before use.
        Log.d(TAG, "onNewIntent")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onDestroy]回调
     *
     * 【必须调用】
     *
     * @param activity
     */
    override fun onDestroy(activity: Activity) {
        Log.d(TAG, "onDestroy")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    // endregion

    // region 按需调用（部分接口回调由更上层的父类代理回调，具体视具体的SDK需求接入情况而定）
    /**
     * 对应Activity的[Activity.onActivityResult]回调
     *
     * 【按需调用】
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // None of requestCode, resultCode or data is read or logged. data is nullable, so a result
        // with no intent still reaches this method.
        Log.d(TAG, "onActivityResult")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onConfigurationChanged]回调
     *
     * 【按需调用】
     *
     * @param activity
     * @param newConfig
     */
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
        // newConfig is nullable and not read, so any code added here has to handle a missing
        // configuration.
        Log.d(TAG, "onConfigurationChanged")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onRequestPermissionsResult]回调
     *
     * 【按需调用】
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // permissions and grantResults are passed in but not read. Per the Android API, their
        // entries match by index.
        Log.d(TAG, "onRequestPermissionsResult")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    /**
     * 对应Activity的[Activity.onBackPressed]回调
     *
     * 【按需调用】
     *
     * @param activity
     */
    override fun onBackPressed(activity: Activity) {
        // This method returns nothing and does not finish the activity, so it cannot tell the
        // caller whether the back press was handled.
        Log.d(TAG, "onBackPressed")
        //按具体渠道SDK接入情况进行配置(部分渠道可能不需要此回调)
    }

    // endregion
}
