/*
 * Loads key/value configuration from a bundled asset into a shared map and serves it through typed
 * getters. loadConfig reads the asset and parses it directly when its text contains "resources".
 * Otherwise it decrypts the text with a key that decryptKey unwraps from aesKey. In both cases it
 * then copies every named child element of the root into configMap. The getters only read that
 * map, so loadConfig must run first; before that, every getter returns its empty default.
 */
package com.daltanex.framework.manager

import android.content.Context
import com.daltanex.framework.constant.SDKConstant
import com.daltanex.framework.utils.EncodeUtils
import com.daltanex.framework.utils.EncryptUtils
import com.daltanex.framework.utils.Logger
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

internal object ConfigManager {
    const val logTag = "iqif.cfg.mgr"
    const val aesKey = "AYqf2MTARkvXqkTYxEKRUsRsZCidgW2feAAgveRoReqc7fsNvSRP8Cn5mJ/jgfPY7i6q0xu3TkIoF6SxH7nrO4C6EQPtk/f7qCLS3BAfujWnMejgr/NifO6MlJqS5/kCIRw1rST1JfumY9e/A4naX0x1YkxtOxPDaRlDhBsVsPj="
    /**
     * loadConfig fills this map but never clears it. A repeated load overwrites keys that appear
     * again and keeps all other keys.
     */
    val configMap = HashMap<String, String>()
    const val rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIRYTXRnI0Egpc9RApJWgqKKzoSUzLTiUece3WVDqoFaKp0UbddOxelFuxWnM6g4enlFtSARpl1dWyPxOm6B4bboPIeGVHw9LZ77rDEWChfWh1JVID79lCS3qKLIdmeV+g29jQqnaJGzWM+mxsYgS2U8DB8/0uR0J43dRhSIksrwIDAQAB"
    /**
     * The algorithm and transformation names are stored Base64-encoded and decoded to UTF-8 text
     * each time they are used.
     */
    const val rsaAlgorithm = "UlNB"
    const val aesTransformation = "QUVTL0VDQi9wa2NzNXBhZGRpbmc="

    // RSA-decrypts the wrapped key; its last 16 characters are the AES key
    fun decryptKey(content: String): String {
        val decodeContent = EncryptUtils.decryptBase64RSA(
            content.toByteArray(Charsets.UTF_8),
            EncodeUtils.base64Decode(rsaPublicKey),
            true,
            EncodeUtils.base64Decode(rsaAlgorithm).toString(Charsets.UTF_8)
        )
        val decodedString = String(decodeContent, Charsets.UTF_8)
        // The decrypted text must be at least 16 characters long, or substring throws
        // StringIndexOutOfBoundsException. That exception is not an IOException, so it escapes
        // loadConfig's catch.
        return decodedString.substring(decodedString.length - 16, decodedString.length)
    }

    fun loadConfig(context: Context?) {
        // A null context leaves the map untouched.
        context ?: return
        try {
            val inputStream = context.assets.open(SDKConstant.CONFIG_FILE_PATH)
            // The whole asset is read, and the stream closed. As UTF-8 text it serves as both the
            // plain-XML check and the cipher text.
            val bytes = inputStream.use { it.readBytes() }
            val xmlContent = bytes.toString(Charsets.UTF_8)
            // a plain config is a <resources> XML, otherwise the file is AES-encrypted
            val doc = if (xmlContent.contains("resources")) {
                // The parser starts from the first byte that was read.
                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                dBuilder.parse(ByteArrayInputStream(bytes))
            } else {
                val key = decryptKey(aesKey)
                val configContent = EncryptUtils.decryptBase64AES(
                    xmlContent.toByteArray(Charsets.UTF_8),
                    key.toByteArray(Charsets.UTF_8),
                    EncodeUtils.base64Decode(aesTransformation).toString(Charsets.UTF_8),
                    null
                )
                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                dBuilder.parse(ByteArrayInputStream(configContent))
            }
            val rootNode = doc.documentElement
            val nodeList = rootNode.childNodes
            // Only direct children of the root are visited. For a nested element, textContent
            // joins the text of all its descendants.
            for (i in 0 until nodeList.length) {
                val item = nodeList.item(i)
                if (item is Element) {
                    // The DOM returns an empty string for a missing attribute, so elements without
                    // a name are skipped. With duplicate names, the later element wins.
                    val key = item.getAttribute("name")
                    try {
                        val value = item.textContent
                        if (!key.isNullOrEmpty()) {
                            configMap[key] = value ?: ""
                        }
                    } catch (e: Exception) {
                        /* skip nodes whose text cannot be read */
                    }
                }
            }
            Logger.i(logTag, "map is :$configMap")
        } catch (e: IOException) {
            Logger.e(logTag, "map is :$configMap")
            e.printStackTrace()
        }
    }

    /**
     * A missing key gives an empty string. Stored values keep their whitespace and are trimmed
     * only here, so " 42 " comes back as "42".
     */
    fun getString(tag: String): String {
        return configMap[tag]?.trim() ?: ""
    }

    internal fun getInt(tag: String): Int {
        // Text that does not parse gives 0. For example, "4.2" returns 0 from getInt and getLong.
        return getString(tag).toIntOrNull() ?: 0
    }

    internal fun getLong(tag: String): Long {
        return getString(tag).toLongOrNull() ?: 0L
    }

    internal fun getFloat(tag: String): Float {
        return getString(tag).toFloatOrNull() ?: 0F
    }

    internal fun getBoolean(tag: String): Boolean {
        // Only the exact lowercase "true" or "false" parses. "True" or "1" gives false.
        return getString(tag).toBooleanStrictOrNull() ?: false
    }
}
