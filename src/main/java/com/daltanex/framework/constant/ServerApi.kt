/*
 * Holds a changeable server base URL and the fixed API paths that are appended to it.
 */
package com.daltanex.framework.constant

/**
 * 服务器API路径常量
 */
object ServerApi {
    var baseUrl: String = "http://sdk-server.example:8000"

    const val REFRESH_KEY_PATH = "/usdk/refreshKey"
    const val INIT_PATH = "/client/init"
    const val CHECK_USER_PATH = "/client/checkUser"
    const val GET_PRODUCTS_PATH = "/client/getProducts"
    const val CREATE_ORDER_PATH = "/client/createOrder"
    const val QUERY_ORDER_PATH = "/client/queryOrder"
    const val CHECK_ORDER_PATH = "/client/checkOrder"



    /**
     * 构建完整URL
     * @param apiName API路径
     * @return 完整URL
     */
    fun buildUrl(apiName: String): String {
        // The two parts are joined with no separator handling. Each path starts with "/", so a
        // base URL ending in "/" produces a double slash.
        return baseUrl + apiName
    }

    /**
     * 更新服务器地址
     * @param url 新的服务器地址
     */
    fun updateBaseUrl(url: String) {
        // The new value applies to every later buildUrl call.
        baseUrl = url
    }
}
