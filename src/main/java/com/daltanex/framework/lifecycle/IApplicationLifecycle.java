/*
 * The Application callbacks that the game forwards to the SDK, and the SDK on to each channel's
 * lifecycle through LifecycleDispatcher.
 */
package com.daltanex.framework.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationLifecycle {
    void onAppAttachBaseContext(Application application, Context base);
    void onAppCreate(Application application);
    void onAppConfigurationChanged(Application application, Configuration newConfig);
    void onAppTerminate(Application application);
}
