/*
 * One purchase: the game fills the cp fields and product id before pay, and createOrder writes the
 * server's order fields (SDK order id, product name and description, price in cents …) back into
 * the same object before the channel pays it.
 */
package com.daltanex.framework.bean

class OrderInfo {
    var cpOrderId: String = ""
    var cpExtras: String = ""
    var productId: String = ""
    var notifyUrl: String = ""
    var sdkOrderId: String = ""
    var productName: String = ""
    var productDesc: String = ""
    var priceByCent: Int = 0
    var productType: Int = 0
    var sdkExtras: String = ""
    var serverMsg: String = ""
    var currency: String = "CNY"
    var buyNum: Int = 1
}
