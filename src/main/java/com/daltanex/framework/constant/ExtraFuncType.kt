/*
 * Integer codes that identify the extra functions a channel can perform.
 */
package com.daltanex.framework.constant

object ExtraFuncType {
    const val BBS = 1;
    const val OPEN_URL = 3;
    const val FEEDBACK_CENTER = 5;
    const val GET_PRODUCT_DETAILS = 7;
    const val USER_CENTER = 10;
    const val ACCOUNT_DELETE = 11;

}
