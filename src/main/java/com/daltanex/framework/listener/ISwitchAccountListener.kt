package com.daltanex.framework.listener

/**
 * A switched account is confirmed with the server like a login, so ChannelUtils hands this
 * listener to SDKManager.doSDKLogin as an ILoginListener.
 */
interface ISwitchAccountListener : ILoginListener
