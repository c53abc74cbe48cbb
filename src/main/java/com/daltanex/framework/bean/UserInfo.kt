/*
 * The signed-in user: the channel's credentials from the channel login, and the SDK's own uid and
 * token that the server's checkUser gives for them.
 */
package com.daltanex.framework.bean

class UserInfo {
    var uid: String = ""
    var token: String = ""
    var username: String = ""
    var sdkExtras: String = ""
    var serverMsg: String = ""
    var firstLogin: Boolean = false
    var channelId: Int = 0
    var channelUid: String = ""
    var channelToken: String = ""
    var channelUserName: String = ""
    var channelExtras: String = ""

    /**
     * Logged in once the server has given both an SDK uid and a token.
     */
    fun isLogin(): Boolean = uid.isNotEmpty() && token.isNotEmpty()

    fun clear() {
        uid = ""
        token = ""
        username = ""
        sdkExtras = ""
        serverMsg = ""
        firstLogin = false
        channelId = 0
        channelUid = ""
        channelToken = ""
        channelUserName = ""
        channelExtras = ""
    }

    override fun toString(): String = "UserInfo(uid=$uid, username=$username, channelUid=$channelUid)"
}
