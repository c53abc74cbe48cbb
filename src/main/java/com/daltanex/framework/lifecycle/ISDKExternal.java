/*
 * Declares the external SDK contract. It covers device identifier lookups and the registration of
 * one listener for each flow: init, login, account switch, logout, pay, exit, extra functions and
 * protocol. It also covers read-only configuration and user values, agreement handling and event
 * logging. Each setter takes a non-null listener.
 */
package com.daltanex.framework.lifecycle;

import android.content.Context;
import android.os.Bundle;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.listener.IExitListener;
import com.daltanex.framework.listener.IExtraFuncListener;
import com.daltanex.framework.listener.IInitListener;
import com.daltanex.framework.listener.ILoginListener;
import com.daltanex.framework.listener.ILogoutListener;
import com.daltanex.framework.listener.IPayListener;
import com.daltanex.framework.listener.IProtocolListener;
import com.daltanex.framework.listener.ISwitchAccountListener;
import com.daltanex.framework.listener.internal.OnResultListener;
import org.json.JSONObject;

public interface ISDKExternal {
    String getAndroidId(Context ctx);
    String getLatestAndroidId(Context ctx);
    /**
     * getOAID and getUniqueId return a value at once and take the listener as optional.
     * getLatestOAID returns nothing, so its result can reach the caller only through its required
     * listener.
     */
    String getOAID(Context ctx, OnResultListener listener);
    default String getOAID(Context ctx) { return getOAID(ctx, null); }
    void getLatestOAID(Context ctx, OnResultListener listener);
    String getUniqueId(Context ctx, OnResultListener listener);
    default String getUniqueId(Context ctx) { return getUniqueId(ctx, null); }
    void setInitListener(IInitListener initListener);
    void setLoginListener(ILoginListener loginListener);
    void setSwitchAccountListener(ISwitchAccountListener switchAccountListener);
    void setLogoutListener(ILogoutListener logoutListener);
    void setPayListener(IPayListener payListener);
    void setExitListener(IExitListener exitListener);
    void setExtraFuncListener(IExtraFuncListener extraFuncListener);
    void setProtocolListener(IProtocolListener protocolListener);
    String getAppId();
    String getAppKey();
    String getCpsId();
    int getChannelId();
    String getChannelName();
    String getChannelAlias();
    boolean isDebugMode();
    String getCustomParams(String key);
    /**
     * The return type is nullable, so callers must handle a null result.
     */
    JSONObject getAgreementsContent(Context ctx);
    boolean isGrantedAgreements(Context ctx);
    void setGrantAgreements(Context ctx);
    void logEvent(String key, Bundle bundle);
    String getUSDKVersion();
    UserInfo getUserInfo();
    int getImgId();
}
