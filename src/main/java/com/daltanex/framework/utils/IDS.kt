/*
 * Resolves device identifiers through layered caches: an in-memory store kept by SecurityUtils,
 * then SharedPreferences named "cod-devices", then an action that reads Settings.Secure or calls a
 * GAID/OAID plugin class by reflection. Fetched values are written back to both layers by
 * updateValue. The Latest* variants skip SharedPreferences and cache only in SecurityUtils. The
 * unique-ID methods turn a GAID or OAID into a name-based UUID, fall back to the Android ID and
 * then to a random UUID, and persist the result so later calls return it from cache.
 */
package com.daltanex.framework.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.daltanex.framework.listener.internal.OnResultListener
import java.util.UUID

object IDS {

    internal const val TAG = "IDS"

    internal const val SP_NAME = "cod-devices"

    internal const val ANDROID_ID_KEY = "ANDROID_ID"

    internal const val LATEST_ANDROID_ID_KEY = "LATEST_ANDROID_ID"

    internal const val GAID_KEY = "GAID"

    internal const val LATEST_GAID_KEY = "LATEST_GAID"

    internal const val OAID_KEY = "OAID"

    internal const val LATEST_OAID_KEY = "LATEST_OAID"

    internal const val UNIQUE_ID_BY_OAID_KEY = "UNIQUE_ID_BY_OAID"

    internal const val UNIQUE_ID_BY_GAID_KEY = "UNIQUE_ID_BY_GAID"

    internal const val OAID_PLUGIN_CLASS = "com.daltanex.plugin.oaid.OAID"

    internal const val GAID_PLUGIN_CLASS = "com.daltanex.plugin.gaid.GAID"

    /**
     * Looks up type in RAM, then in SharedPreferences, and calls listener with the cached value on
     * either hit. On a miss it hands SecurityUtils the granted flag and an action. execute runs
     * the action and then returns whatever RAM now holds for type, so if the action stores its
     * value only from a later callback, the returned string is whatever RAM held at that moment
     * and the real value reaches callers through listener.
     */
    private fun actionOrRAMOrSPExist(
        ctx: Context,
        type: String,
        granted: Boolean,
        listener: OnResultListener? = null,
        action: () -> Unit
    ): String {

        // try get from ram cache
        Logger.i(TAG, "try to get $type by RAM")
        var value: String = SecurityUtils.getSecurityInfo(type)
        if (value.isNotEmpty()) {
            Logger.i(TAG, "get $type by RAM success:$value")
            listener?.onResult(value)
            return value
        }

        // try get from sp
        Logger.i(TAG, "try to get $type by SharedPreferences")
        value = SPUtils.getInstance(ctx, SP_NAME).getString(type, "")!!
        if (value.isNotEmpty()) {
            Logger.i(TAG, "get $type by SharedPreferences success:$value")
            // Copying the stored value into RAM lets the next call stop at the first lookup.
            SecurityUtils.setSecurityInfo(type, value)
            listener?.onResult(value)
            return value
        }

        return SecurityUtils.getSecurityInfo(type, object : SecurityUtils.SecurityAction {
            override fun granted(): Boolean {
                return granted
            }

            override fun execute(): String {
                try {
                    action()
                } catch (ex: Exception) {
                    Logger.e(TAG, "getSecurityInfo error:${ex.message}")
                    listener?.onResult("")
                }
                return SecurityUtils.getSecurityInfo(type)
            }
        })
    }


    /**
     * Same as actionOrRAMOrSPExist but without the SharedPreferences step, so values for these
     * keys are never read from or saved to disk here.
     */
    private fun actionOrRAMExist(
        ctx: Context,
        type: String,
        granted: Boolean,
        listener: OnResultListener? = null,
        action: () -> Unit
    ): String {

        // try get from ram cache
        Logger.i(TAG, "try to get $type by RAM")
        val value: String = SecurityUtils.getSecurityInfo(type)
        if (value.isNotEmpty()) {
            Logger.i(TAG, "get $type by RAM success:$value")
            listener?.onResult(value)
            return value
        }
        return SecurityUtils.getSecurityInfo(type, object : SecurityUtils.SecurityAction {
            override fun granted(): Boolean {
                return granted
            }

            override fun execute(): String {
                try {
                    action()
                } catch (ex: Exception) {
                    Logger.e(TAG, "getSecurityInfo error:${ex.message}")
                    listener?.onResult("")
                }
                return SecurityUtils.getSecurityInfo(type)
            }
        })
    }


    /**
     * Writes to disk first and then to RAM, keeping both layers equal for key.
     */
    private fun updateValue(ctx: Context, key: String, value: String) {
        SPUtils.getInstance(ctx, SP_NAME).put(key, value)
        SecurityUtils.setSecurityInfo(key, value)
    }


    /**
     * Storing an empty string makes both lookup steps treat key as a miss, so the next request
     * fetches it again.
     */
    private fun clearValue(ctx: Context, key: String) {
        SPUtils.getInstance(ctx, SP_NAME).put(key, "")
        SecurityUtils.setSecurityInfo(key, "")
    }

    /**
     * An empty input gives a random UUID. Any other input gives a name-based UUID from its UTF-8
     * bytes, so the same GAID, OAID or Android ID always maps to the same UUID string.
     */
    internal fun generateFromUUID(str: String = ""): String {
        val uuid = if (str.isEmpty())
            UUID.randomUUID()
        else UUID.nameUUIDFromBytes(str.toByteArray(Charsets.UTF_8))
        return uuid.toString()
    }

    /**
     * Rejects null, blank, values starting with "000000" or with the fixed hex prefix, and any
     * value containing "error"; for example, "" and "x-error" both return false.
     */
    internal fun valid(str: String?): Boolean {
        return !(str == null || str.isBlank() || str.startsWith("000000") || str.startsWith("9774d56d682e549c") || str.contains("error"))
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(ctx: Context, granted: Boolean): String {
        // The Settings.Secure read is synchronous and is stored before execute checks RAM, so a
        // first call can return the Android ID directly. No listener is passed, so nothing is
        // notified.
        return actionOrRAMOrSPExist(ctx, ANDROID_ID_KEY, granted) {
            Logger.i(TAG, "try to get $ANDROID_ID_KEY by reflect")
            val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            updateValue(ctx, ANDROID_ID_KEY, androidId)
        }
    }

    /**
     * 获取gaid
     */
    fun getGAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String {

        return actionOrRAMOrSPExist(ctx, GAID_KEY, granted, listener) {
            Logger.i(TAG, "try to get $GAID_KEY by reflect")
            // The plugin class is looked up by name at run time. Its callback stores the GAID in
            // both layers and then forwards it, so the string returned by the outer call may still
            // be empty on a first fetch.
            ReflectUtils.reflect(GAID_PLUGIN_CLASS).method("getGAID", ctx, object : OnResultListener {
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $GAID_KEY by reflect result:$str")
                    updateValue(ctx, GAID_KEY, str)
                    listener?.onResult(str)
                }
            })
        }
    }

    /**
     * 获取最新AndroidID
     */
    fun getLatestAndroidId(ctx: Context, granted: Boolean): String {
        // Has no layer of its own: it depends only on SecurityUtils with the LATEST key, and when
        // execute runs it reads Settings.Secure again. Nothing is written to SharedPreferences.
        return SecurityUtils.getSecurityInfo(LATEST_ANDROID_ID_KEY, object : SecurityUtils.SecurityAction {
            override fun granted(): Boolean {
                return granted
            }

            override fun execute(): String {
                return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }
        })
    }

    /**
     * 获取最新gaid
     */
    fun getLatestGAID(ctx: Context, granted: Boolean, listener: OnResultListener) {
        // Returns nothing, so the result arrives only through listener. The fetched GAID is cached
        // in RAM under its own LATEST key, separate from the persisted GAID.
        actionOrRAMExist(ctx, LATEST_GAID_KEY, granted, listener) {
            ReflectUtils.reflect(GAID_PLUGIN_CLASS).method("getGAID", ctx, object : OnResultListener {
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $LATEST_GAID_KEY by reflect result:$str")
                    SecurityUtils.setSecurityInfo(LATEST_GAID_KEY, str)
                    listener.onResult(str)
                }
            })
        }
    }

    /**
     * 获取最新OAId
     */
    fun getLatestOAID(ctx: Context, granted: Boolean, listener: OnResultListener) {
        // Same flow as getLatestGAID, using the OAID plugin class and key.
        actionOrRAMExist(ctx, LATEST_OAID_KEY, granted, listener) {
            ReflectUtils.reflect(OAID_PLUGIN_CLASS).method("getOAID", ctx, object : OnResultListener {
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $LATEST_OAID_KEY by reflect result:$str")
                    SecurityUtils.setSecurityInfo(LATEST_OAID_KEY, str)
                    listener.onResult(str)
                }
            })
        }
    }


    /**
     * 获取OAId
     */
    fun getOAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String {
        return actionOrRAMOrSPExist(ctx, OAID_KEY, granted, listener) {
            Logger.i(TAG, "try to get $OAID_KEY by reflect")
            ReflectUtils.reflect(OAID_PLUGIN_CLASS).method("getOAID", ctx, object : OnResultListener {
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $OAID_KEY by reflect result:$str")
                    updateValue(ctx, OAID_KEY, str)
                    listener?.onResult(str)
                }
            })
        }
    }

    /**
     * 获取唯一ID
     */
    fun getUniqueIdByGAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String {
        // On a cache miss the GAID is fetched and the first valid source wins. A valid GAID gives
        // a UUID from the GAID; otherwise a valid Android ID gives a UUID from the Android ID;
        // otherwise a random UUID is used. The result is persisted, so even the random fallback
        // stays fixed once it has been stored.
        return actionOrRAMOrSPExist(ctx, UNIQUE_ID_BY_GAID_KEY, granted, listener) {
            Logger.i(TAG, "try to use gaid as $UNIQUE_ID_BY_GAID_KEY")
            getGAID(ctx, granted, object : OnResultListener {
                override fun onResult(str: String) {
                    val finalId: String = if (valid(str)) {
                        Logger.i(TAG, "gaid valid,use it as $UNIQUE_ID_BY_GAID_KEY")
                        val id = generateFromUUID(str)
                        updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, id)
                        id
                    } else {
                        Logger.i(TAG, "try to use android id as $UNIQUE_ID_BY_GAID_KEY")
                        // Called inside the GAID callback and answers synchronously, often from
                        // cache.
                        val androidId = getAndroidId(ctx, granted)
                        if (valid(androidId)) {
                            Logger.i(TAG, "android id valid，use it as $UNIQUE_ID_BY_GAID_KEY")
                            val id = generateFromUUID(androidId)
                            updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, id)
                            id
                        } else {
                            Logger.i(TAG, "final use random uuid as $UNIQUE_ID_BY_GAID_KEY")
                            val id = generateFromUUID()
                            updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, id)
                            id
                        }
                    }
                    // Only the derived ID reaches the caller, never the raw GAID.
                    listener?.onResult(finalId)
                }
            })
        }
    }


    fun getUniqueIdByOAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String {
        // Mirrors getUniqueIdByGAID with the OAID as the first source and a separate cache key, so
        // the two unique IDs can differ on the same device.
        return actionOrRAMOrSPExist(ctx, UNIQUE_ID_BY_OAID_KEY, granted, listener) {
            Logger.i(TAG, "try to use oaid as $UNIQUE_ID_BY_OAID_KEY")
            getOAID(ctx, granted, object : OnResultListener {
                override fun onResult(str: String) {
                    val finalId: String = if (valid(str)) {
                        Logger.i(TAG, "oaid valid,use it as $UNIQUE_ID_BY_OAID_KEY")
                        val id = generateFromUUID(str)
                        updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, id)
                        id
                    } else {
                        Logger.i(TAG, "try to use android id as $UNIQUE_ID_BY_OAID_KEY")
                        val androidId = getAndroidId(ctx, granted)
                        if (valid(androidId)) {
                            Logger.i(TAG, "android id valid，use it as $UNIQUE_ID_BY_OAID_KEY")
                            val id = generateFromUUID(androidId)
                            updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, id)
                            id
                        } else {
                            Logger.i(TAG, "final use random uuid as $UNIQUE_ID_BY_OAID_KEY")
                            val id = generateFromUUID()
                            updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, id)
                            id
                        }
                    }
                    listener?.onResult(finalId)
                }
            })
        }
    }

}
