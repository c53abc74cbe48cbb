/*
 * Digests as upper-case hex, and the RSA and AES decryption of Base64 text that the config's
 * encrypted form needs.
 */
package com.daltanex.framework.utils

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {
    fun encryptMD5ToString(data: String): String = encryptMD5ToString(data.toByteArray(Charsets.UTF_8))

    fun encryptMD5ToString(data: ByteArray): String = digestHex(data, "MD5")

    fun encryptSHA1ToString(data: ByteArray): String = digestHex(data, "SHA-1")

    fun encryptSHA256ToString(data: ByteArray): String = digestHex(data, "SHA-256")

    private fun digestHex(data: ByteArray, algorithm: String): String =
        MessageDigest.getInstance(algorithm).digest(data).joinToString("") { "%02X".format(it) }

    /**
     * Decodes data from Base64 and decrypts it with an X.509 public key or a PKCS#8 private key.
     */
    fun decryptBase64RSA(data: ByteArray, key: ByteArray, isPublicKey: Boolean, transformation: String): ByteArray {
        val algorithm = transformation.substringBefore('/')
        val factory = KeyFactory.getInstance(algorithm)
        val rsaKey = if (isPublicKey) factory.generatePublic(X509EncodedKeySpec(key))
        else factory.generatePrivate(PKCS8EncodedKeySpec(key))
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, rsaKey)
        return cipher.doFinal(EncodeUtils.base64Decode(String(data, Charsets.UTF_8)))
    }

    /**
     * Decodes data from Base64 and decrypts it with the AES key; iv is for modes that take one.
     */
    fun decryptBase64AES(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        val keySpec = SecretKeySpec(key, "AES")
        if (iv == null) cipher.init(Cipher.DECRYPT_MODE, keySpec)
        else cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
        return cipher.doFinal(EncodeUtils.base64Decode(String(data, Charsets.UTF_8)))
    }
}
