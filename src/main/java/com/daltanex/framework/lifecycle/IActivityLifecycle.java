/*
 * The Activity callbacks that the game forwards to the SDK, and the SDK on to each channel's
 * lifecycle through LifecycleDispatcher.
 */
package com.daltanex.framework.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLifecycle {
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onNewIntent(Activity activity, Intent newIntent);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onBackPressed(Activity activity);
}
