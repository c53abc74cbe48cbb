/*
 * What the framework asks of a channel adapter: the channel's own init, login, logout, account
 * switch, role report, pay, exit and extra functions, and what the channel can tell about itself.
 * ChannelHolder holds the one implementation that the config names.
 */
package com.daltanex.framework.lifecycle;

import android.app.Activity;
import com.daltanex.framework.bean.OrderInfo;
import com.daltanex.framework.bean.RoleInfo;
import org.json.JSONObject;

public interface IChannel {
    void init(Activity activity);
    void login(Activity activity);
    void logout(Activity activity);
    void switchAccount(Activity activity);
    void reportRoleInfo(Activity activity, int type, RoleInfo roleInfo);
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
    void exit(Activity activity);
    void extraFunc(Activity activity, int type, JSONObject params);
    String getChannelPayParams();
    String getChannelSDKVersion();
    boolean isSupportExitDialog();
    boolean isSupportSwitchAccount();
}
