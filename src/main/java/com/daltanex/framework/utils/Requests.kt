/*
 * Sends one HTTP request on a background thread and hands the reply body, or the failure, to a
 * ResponseCallback on that thread.
 */
package com.daltanex.framework.utils

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class Requests {
    private var url = ""
    private var headers: Map<String, String> = emptyMap()
    /**
     * params is sent as the raw body, and only for POST, so any other method needs its query
     * already in the URL.
     */
    private var params = ""
    private var method = "GET"

    fun setUrl(url: String) {
        this.url = url
    }

    fun setHeaders(headers: HashMap<String, String>) {
        this.headers = headers
    }

    fun setParams(params: String) {
        this.params = params
    }

    fun setMethod(method: String) {
        this.method = method
    }

    /**
     * A reply other than HTTP 200 gives its status code; no reply at all gives -1.
     */
    fun execute(callback: ResponseCallback) {
        executor.execute {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = method
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                headers.forEach { conn.setRequestProperty(it.key, it.value) }
                // doOutput has to be set before the output stream is opened.
                if (method == "POST") {
                    conn.doOutput = true
                    conn.outputStream.use { it.write(params.toByteArray(Charsets.UTF_8)) }
                }
                // responseCode sends the request if it has not been sent yet and blocks until the
                // status line arrives or the read timeout passes.
                val code = conn.responseCode
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
                } else {
                    callback.onError(code, conn.responseMessage ?: "")
                }
                conn.disconnect()
            } catch (e: Exception) {
                callback.onError(-1, e.message ?: e.toString())
            }
        }
    }

    interface ResponseCallback {
        fun onSuccess(response: String)
        fun onError(code: Int, msg: String)
    }

    companion object {
        /**
         * Applies to connecting and to each read separately, so one request can take longer than
         * 15 seconds in all.
         */
        private const val TIMEOUT_MS = 15000
        /**
         * Shared by all instances: a cached pool reuses an idle thread or starts a new one, so
         * requests do not queue behind one another.
         */
        private val executor = Executors.newCachedThreadPool()
    }
}
