/*
 * Holds the channel adapter that the config's channel alias names: the Kotlin object
 * com.daltanex.channel.<alias>.SDK. Without one, getChannel() is null and the SDK's calls skip the
 * channel.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.constant.SDKConstant
import com.daltanex.framework.lifecycle.IChannel
import com.daltanex.framework.utils.Logger

internal object ChannelHolder {
    private const val TAG = "iqif.cnl.hdr"

    private var channel: IChannel? = null

    fun channelClassName(simpleName: String): String =
        SDKConstant.CHANNEL_PACKAGE_PREFIX + "." + ConfigManager.getString(SDKConstant.CHANNEL_ALIAS_KEY) + "." + simpleName

    fun initChannel() {
        channel = try {
            Class.forName(channelClassName("SDK")).getField("INSTANCE").get(null) as IChannel
        } catch (e: Exception) {
            Logger.e(TAG, "no channel: ${e.message}")
            null
        }
    }

    fun getChannel(): IChannel? = channel
}
