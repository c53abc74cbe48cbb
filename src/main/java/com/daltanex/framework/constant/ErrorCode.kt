/*
 * Error codes that the SDK reports to the game, the server's among them (sign, token and key
 * codes), each with its message from the string resources.
 */
package com.daltanex.framework.constant

import android.content.Context
import com.daltanex.framework.R

enum class ErrorCode(val code: Int, private val msgRes: Int) {
    WRONG_FORMAT(1001, R.string.iqif_error_wrong_format),
    SDK_INIT_ERROR(1002, R.string.iqif_error_sdk_init),
    USER_NOT_LOGIN(1003, R.string.iqif_error_user_not_login),
    LOGIN_TOO_OFTEN(1004, R.string.iqif_error_login_too_often),
    PAY_TOO_OFTEN(1005, R.string.iqif_error_pay_too_often),
    SWITCH_ACCOUNT_TOO_OFTEN(1006, R.string.iqif_error_switch_account_too_often),
    PAY_NOT_QUERY_RESULT(1007, R.string.iqif_error_pay_not_query_result),
    SIGN_INVALID(2001, R.string.iqif_error_sign_invalid),
    TOKEN_INVALID(2002, R.string.iqif_error_token_invalid),
    TOKEN_EXPIRED(2003, R.string.iqif_error_token_expired),
    AES_KEY_INVALID(2004, R.string.iqif_error_aes_key_invalid);

    fun message(ctx: Context): String = ctx.getString(msgRes)
}
