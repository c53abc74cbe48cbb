/*
 * Stand-in for the SDK's own server (a game's server, not rebuilt here): a small HTTP server on
 * this machine, on the port of the SDK's configured server URL. It checks each request's sign as
 * RequestManager makes it, decodes data (Base64 JSON) and answers {code, msg, data} from what it
 * was sent and from the users and orders it keeps. Orders stay unpaid unless test code marks them
 * paid.
 */
package com.daltanex.server

import com.daltanex.framework.constant.ErrorCode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SdkServer(private val appId: String, private val appKey: String) {
    private class Product(val name: String, val desc: String, val price: Int)

    private val products = mapOf(
        "gem_60" to Product("60 gems", "A pouch of 60 gems", 600),
        "gem_300" to Product("300 gems", "A chest of 300 gems", 3000)
    )
    private val tokens = ConcurrentHashMap<String, String>()
    private val orders = ConcurrentHashMap<String, JSONObject>()
    private val paidOrders = ConcurrentHashMap.newKeySet<String>()
    private var server: HttpServer? = null

    /** Set by tests: every reply body is cut short, as from a broken gateway. */
    @Volatile
    var malformedReplies = false

    /** Every path asked, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    fun start(baseUrl: String) {
        server = HttpServer.create(InetSocketAddress("localhost", URI(baseUrl).port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() = server?.stop(0)

    fun markPaid(sdkOrderId: String) = paidOrders.add(sdkOrderId)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add(path)
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
            val pair = it.split("=", limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
        val reply = try {
            answer(path, form)
        } catch (e: Exception) {
            reply(400, "bad request: ${e.message}")
        }
        val body = (if (malformedReplies) reply.toString().dropLast(1) else reply.toString()).toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun answer(path: String, form: Map<String, String>): JSONObject {
        if (form["app_id"] != appId || form["sign"] != sign(form)) {
            return reply(ErrorCode.SIGN_INVALID.code, "sign invalid")
        }
        val uid = form["usdk_uid"].orEmpty()
        val loggedIn = uid.isNotEmpty() && tokens[uid] == form["usdk_token"]
        if ((uid.isNotEmpty() || path.contains("Order")) && !loggedIn) {
            return reply(ErrorCode.TOKEN_INVALID.code, "token invalid")
        }
        val data = JSONObject(String(Base64.getDecoder().decode(form["data"])))
        return when (path) {
            "/client/init" -> ok(JSONObject().put("agreements", agreements()))
            "/client/checkUser" -> checkUser(data)
            "/client/createOrder" -> createOrder(data)
            "/client/checkOrder", "/client/queryOrder" -> queryOrder(data.getString("usdk_order_id"))
            "/client/getProducts" -> getProducts(data.getJSONArray("product_codes"))
            "/usdk/refreshKey" -> ok(JSONObject().put("key", UUID.randomUUID().toString().replace("-", "")))
            else -> reply(404, "no such path $path")
        }
    }

    private fun sign(form: Map<String, String>): String {
        val plain = form.filterKeys { it != "sign" }.toSortedMap().filter { it.value.isNotEmpty() }
            .entries.joinToString("") { "${it.key}=${it.value}&" } + appKey
        return MessageDigest.getInstance("MD5").digest(plain.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    private fun agreements() = JSONObject().put("switch", true).put("version", 1).put(
        "list", JSONArray().put(JSONObject().put("title", "User agreement").put("url", "https://localhost/agreement"))
    )

    private fun checkUser(data: JSONObject): JSONObject {
        val channelUid = data.getString("channel_uid")
        if (data.optString("channel_token").isEmpty()) return reply(ErrorCode.TOKEN_INVALID.code, "no channel token")
        val uid = "u-" + channelUid.hashCode().toUInt()
        val token = UUID.randomUUID().toString()
        tokens[uid] = token
        return ok(
            JSONObject().put(
                "user_info", JSONObject().put("usdk_uid", uid).put("usdk_token", token)
                    .put("usdk_username", data.optString("channel_username")).put("channel_uid", channelUid)
            )
        )
    }

    private fun createOrder(data: JSONObject): JSONObject {
        val productId = data.getString("app_product_id")
        val product = products[productId] ?: return reply(404, "no such product $productId")
        val order = JSONObject().put("usdk_order_id", "o" + (orders.size + 1)).put("app_order_id", data.getString("app_order_id"))
            .put("channel_product_id", productId).put("channel_product_name", product.name)
            .put("channel_product_desc", product.desc).put("price", product.price)
            .put("app_extras", data.optString("app_extras"))
        orders[order.getString("usdk_order_id")] = order
        return ok(JSONObject().put("order_info", order))
    }

    private fun queryOrder(sdkOrderId: String): JSONObject {
        val order = orders[sdkOrderId] ?: return reply(404, "no such order $sdkOrderId")
        val status = if (paidOrders.contains(sdkOrderId)) "PAY_SUCCESS" else "WAIT_PAY"
        return ok(JSONObject().put("order_info", JSONObject(order.toString()).put("status", status)))
    }

    private fun getProducts(codes: JSONArray): JSONObject {
        val list = JSONArray()
        for (i in 0 until codes.length()) {
            val product = products[codes.getString(i)] ?: continue
            list.put(JSONObject().put("product_code", codes.getString(i)).put("name", product.name).put("price", product.price))
        }
        return ok(JSONObject().put("products", list))
    }

    private fun ok(data: JSONObject) = reply(0, "ok").put("data", data)

    private fun reply(code: Int, msg: String) = JSONObject().put("code", code).put("msg", msg)
}
