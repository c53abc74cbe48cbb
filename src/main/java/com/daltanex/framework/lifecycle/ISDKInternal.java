/*
 * What the SDK's own parts (managers, RequestManager, channel adapters) read from SDKManager: the
 * current activity and application, the wrapped listeners, the user, and the calls that finish a
 * channel login or check an order with the server.
 */
package com.daltanex.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.listener.IExitListener;
import com.daltanex.framework.listener.IExtraFuncListener;
import com.daltanex.framework.listener.IInitListener;
import com.daltanex.framework.listener.ILoginListener;
import com.daltanex.framework.listener.ILogoutListener;
import com.daltanex.framework.listener.IPayListener;
import com.daltanex.framework.listener.IProtocolListener;
import com.daltanex.framework.listener.ISwitchAccountListener;
import com.daltanex.framework.utils.Requests;

public interface ISDKInternal {
    Activity getActivity();
    Application getApplication();
    IInitListener getInitListener();
    ILoginListener getLoginListener();
    ISwitchAccountListener getSwitchAccountListener();
    ILogoutListener getLogoutListener();
    IPayListener getPayListener();
    IExitListener getExitListener();
    IExtraFuncListener getExtraFuncListener();
    IProtocolListener getProtocolListener();
    void setUserInfo(UserInfo userInfo);
    void doSDKLogin(Activity activity, UserInfo userInfo, ILoginListener loginListener);
    void initAfterGrantedAgreements(Context ctx);
    void checkOrder(Context ctx, String sdkOrderId, String purchaseData, Requests.ResponseCallback callback,
                    String channelOrderId, long orderAmount, long timeout, long interval);
}
