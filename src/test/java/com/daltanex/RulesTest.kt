package com.daltanex

import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.constant.ServerApi
import com.daltanex.framework.dialog.IntegrityDialog
import com.daltanex.framework.manager.ConfigManager
import com.daltanex.framework.manager.SDKManager
import com.daltanex.framework.utils.EncodeUtils
import com.daltanex.framework.utils.EncryptUtils
import com.daltanex.server.SdkServer
import com.vivo.unionsdk.open.VivoUnionSDK
import java.io.ByteArrayInputStream
import java.security.KeyPairGenerator
import java.time.Duration
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/** The rules and error paths the jobs rest on. */
class RulesTest : HostTest() {

    @Test
    fun wrongSignFailsInitAndShowsIntegrityDialog() {
        // The running server stops first to free the port; the new one keeps the app id but signs
        // with another key, so each sign check fails.
        server.stop()
        server = SdkServer(SDKManager.appId, "another-app-key").apply { start(ServerApi.baseUrl) }
        launch()
        assertEquals("init failed code:${ErrorCode.SIGN_INVALID.code} msg:sign invalid", awaitResult("init"))
        // one for the signature check on create, one for the server's verdict
        await { ShadowDialog.getShownDialogs().count { it is IntegrityDialog } == 2 }
    }

    @Test
    fun malformedReplyIsWrongFormat() {
        // Each reply loses its last character, so the JSON cannot be parsed and init fails with
        // WRONG_FORMAT.
        server.malformedReplies = true
        launch()
        assertEquals("init failed code:${ErrorCode.WRONG_FORMAT.code} msg:" + ErrorCode.WRONG_FORMAT.message(activity),
            awaitResult("init"))
    }

    @Test
    fun throttleWindowReopensAfterASecond() {
        loggedIn()
        activity.login()
        awaitResult("login failed")
        // Moving the clock 1000 ms reopens the window; two "login u-" results mean the first and
        // the third login both succeeded.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        activity.login()
        await { activity.results.count { it.startsWith("login u-") } == 2 }
    }

    @Test
    fun payRefusedWithoutLoginAndWhenTooOften() {
        launch()
        activity.pay("c5", "gem_60")
        // Pay is refused with USER_NOT_LOGIN until a login has succeeded.
        assertEquals("pay failed c5 " + ErrorCode.USER_NOT_LOGIN.message(activity), awaitResult("pay failed c5"))
        activity.login()
        awaitResult("login")
        activity.pay("c6", "gem_60")
        // c7 follows c6 at once and is refused with PAY_TOO_OFTEN, while c6 goes on and ends
        // cancelled because vivo answers unpaid.
        activity.pay("c7", "gem_60")
        assertEquals("pay failed c7 " + ErrorCode.PAY_TOO_OFTEN.message(activity), awaitResult("pay failed c7"))
        awaitResult("pay cancel c6")
    }

    @Test
    fun paySucceedsOnceServerHasThePayment() {
        loggedIn()
        VivoUnionSDK.paid = true
        activity.pay("c8", "gem_60")
        // The order must exist before it can be marked paid; the first order a fresh server
        // creates is o1.
        await { server.requests.contains("/client/createOrder") }
        server.markPaid("o1")
        assertEquals("pay c8 o1", awaitResult("pay"))
    }

    @Test
    fun encryptedConfigDecryptsWithTheConfigsTransformations() {
        // The private key encrypts here, so decryptBase64RSA has to decrypt with the public key.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        // The config keeps both transformation names in Base64, so they are decoded before use.
        val rsa = EncodeUtils.base64Decode(ConfigManager.rsaAlgorithm).toString(Charsets.UTF_8)
        val aes = EncodeUtils.base64Decode(ConfigManager.aesTransformation).toString(Charsets.UTF_8)
        val wrapped = Cipher.getInstance(rsa).run {
            init(Cipher.ENCRYPT_MODE, pair.private)
            Base64.getEncoder().encodeToString(doFinal("wrapped-0123456789abcdef".toByteArray()))
        }
        // The last 16 characters of the unwrapped text, "0123456789abcdef", give a 16-byte,
        // 128-bit AES key.
        val key = EncryptUtils.decryptBase64RSA(wrapped.toByteArray(), pair.public.encoded, true, rsa)
            .toString(Charsets.UTF_8).takeLast(16)
        val config = Cipher.getInstance(aes).run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
            Base64.getEncoder().encodeToString(doFinal("<config><item name=\"_app_id_\">7</item></config>".toByteArray()))
        }
        // Decrypting what the plain JDK cipher encrypted shows EncryptUtils uses the same
        // transformation and key bytes.
        val xml = EncryptUtils.decryptBase64AES(config.toByteArray(), key.toByteArray(), aes, null)
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(xml))
        // The root's first child is the item element, whose text is the app id 7.
        assertEquals("7", doc.documentElement.firstChild.textContent)
    }
}
