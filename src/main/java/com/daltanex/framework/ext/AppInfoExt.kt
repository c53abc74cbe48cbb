/*
 * Reads facts about an installed package from PackageManager: its declared components, requested
 * permissions, version and first signing certificate with its digests. Every query goes through
 * packageInfo, which picks the API 33 flags overload or the older int overload. The list, digest
 * and version helpers catch exceptions and return an empty list, empty string, 0 or a possibly
 * empty map. getSignature and getSignatureCertificate pass failures such as a missing package or a
 * null array on to the caller. The digest helpers all hash the raw bytes returned by getSignature.
 */
package com.daltanex.framework.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import com.daltanex.framework.utils.EncryptUtils
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * 是否宣告了指定權限
 */
fun Context.containPermission(permission: String): Boolean {
    // Checks only this context's own package, since getPermissions runs with its default. A match
    // must be exact, and a failed lookup gives an empty list and so false.
    for (p in getPermissions()) {
        if (permission == p) {
            return true
        }
    }
    return false
}

/**
 * 取得 Activity 清單，查詢失敗時回傳空清單
 */
fun Context.getActivities(pkg: String = packageName): List<String> {
    val list = arrayListOf<String>()
    try {
        // The activities array is null when the package declares none, so the safe call leaves the
        // list empty. A lookup exception is swallowed the same way.
        packageInfo(pkg, PackageManager.GET_ACTIVITIES).activities?.forEach {
            list.add(it.name)
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * 取得宣告的權限清單，查詢失敗時回傳空清單
 */
fun Context.getPermissions(pkg: String = packageName): List<String> {
    val list = arrayListOf<String>()
    try {
        // Reads requestedPermissions, the permissions the package asks for, not the ones it
        // defines.
        packageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions?.let {
            list.addAll(it.toList())
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * 取得 Provider 清單，查詢失敗時回傳空清單
 */
fun Context.getProviders(pkg: String = packageName): List<String> {
    val list = arrayListOf<String>()
    try {
        packageInfo(pkg, PackageManager.GET_PROVIDERS).providers?.forEach {
            list.add(it.name)
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * 取得 Receiver 清單，查詢失敗時回傳空清單
 */
fun Context.getReceives(pkg: String = packageName): List<String> {
    val list = arrayListOf<String>()
    try {
        packageInfo(pkg, PackageManager.GET_RECEIVERS).receivers?.forEach {
            list.add(it.name)
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * 取得 Service 清單，查詢失敗時回傳空清單
 */
fun Context.getServices(pkg: String = packageName): List<String> {
    val list = arrayListOf<String>()
    try {
        packageInfo(pkg, PackageManager.GET_SERVICES).services?.forEach {
            list.add(it.name)
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * 取得 Signature 資訊
 */
fun Context.getSignature(pkg: String = packageName): Signature {
    // API 28 added signingInfo, and older versions only have the signatures array. Only index 0 is
    // returned, so extra signers are dropped. In the rotation history, index 0 is the original
    // certificate.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val signingInfo = packageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!
        if (signingInfo.hasMultipleSigners()) { // 有多組簽章時取 apkContentsSigners，否則取簽章歷史
            signingInfo.apkContentsSigners!!
        } else {
            signingInfo.signingCertificateHistory!!
        }
    } else {
        packageInfo(pkg, PackageManager.GET_SIGNATURES).signatures!!
    }[0]
}

/**
 * 取得 Signature 憑證
 */
fun Context.getSignatureCertificate(pkg: String = packageName): X509Certificate {
    // toByteArray gives the encoded certificate, which the X.509 factory parses. A malformed blob
    // throws to the caller.
    val cf = CertificateFactory.getInstance("X.509")
    val cert = getSignature(pkg).toByteArray()
    val input = ByteArrayInputStream(cert)
    return cf.generateCertificate(input) as X509Certificate
}

/**
 * 取得 Signature Hash Key
 */
fun Context.getSignatureFbHashKey(pkg: String = packageName): String {
    return try {
        getSignature(pkg).let { signature ->
            val md: MessageDigest = MessageDigest.getInstance("SHA")
            // MessageDigest "SHA" means SHA-1, so the result is the Base64 form of a 20-byte
            // digest, 28 characters once the line break is removed.
            md.update(signature.toByteArray())
            Base64.encodeToString(md.digest(), Base64.DEFAULT)
                .replace("\n", "") // Base64.DEFAULT 會加入換行
        }
    } catch (e: Exception) {
        // Any failure, such as an unknown package, returns an empty string instead of throwing.
        e.printStackTrace()
        ""
    }
}

/**
 * 取得 Signature MD5
 */
fun Context.getSignatureMD5(pkg: String = packageName): String {
    return try {
        getSignature(pkg).let {
            // Hashes the same certificate bytes as the other digest helpers. The string format
            // comes from EncryptUtils.
            EncryptUtils.encryptMD5ToString(it.toByteArray())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 取得 Signature SHA1
 */
fun Context.getSignatureSHA1(pkg: String = packageName): String {
    return try {
        getSignature(pkg).let {
            EncryptUtils.encryptSHA1ToString(it.toByteArray())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 取得 Signature SHA256
 */
fun Context.getSignatureSHA256(pkg: String = packageName): String {
    return try {
        getSignature(pkg).let {
            EncryptUtils.encryptSHA256ToString(it.toByteArray())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 取得 Signature Hash 資料
 */
fun Context.getSignatures(pkg: String = packageName): HashMap<String, String> {
    // The map is created outside the try, so a failure partway returns the entries stored so far,
    // possibly none. Its keys are the SIGN_ constants.
    return hashMapOf<String, String>().also {
        try {
            getSignature(pkg).let { signature ->
                it[SIGN_MD5] = EncryptUtils.encryptMD5ToString(signature.toByteArray())
                it[SIGN_SHA1] = EncryptUtils.encryptSHA1ToString(signature.toByteArray())
                it[SIGN_SHA256] = EncryptUtils.encryptSHA256ToString(signature.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun Context.getVersionName(pkg: String = packageName): String {
    return try {
        // A package without a versionName maps to an empty string.
        packageInfo(pkg, 0).versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

@Suppress("DEPRECATION")
fun Context.getVersionCode(pkg: String = packageName): Long {
    return try {
        packageInfo(pkg, 0).run {
            // From API 28, longVersionCode also holds versionCodeMajor in its upper 32 bits.
            // Before that only the int versionCode exists, widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                longVersionCode
            } else {
                versionCode.toLong()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A failed lookup returns 0L.
        0L
    }
}

/**
 * 取得PackageInfo
 * @param flag 欲查找的訊息分類
 */
fun Context.packageInfo(pkg: String = packageName, flag: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // API 33 deprecates the int-flags overload, and PackageInfoFlags carries the same bits as
        // a long. An unknown package throws NameNotFoundException.
        packageManager.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(flag.toLong()))
    } else {
        packageManager.getPackageInfo(pkg, flag)
    }

/**
 * Keys of the map that getSignatures fills.
 */
const val SIGN_MD5 = "MD5"
const val SIGN_SHA1 = "SHA1"
const val SIGN_SHA256 = "SHA256"
