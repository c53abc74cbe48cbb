/*
 * Gathers the SDK version, asset paths, configuration key names and package prefixes, along with a
 * check on whether the configured channel is the built-in sample. The key names are looked up
 * through ConfigManager, as isSampleChannel does.
 */
package com.daltanex.framework.constant

import com.daltanex.framework.manager.ConfigManager

/**
 * iQi SDK常量类
 * 包含SDK版本信息、配置文件路径等常量
 */
object SDKConstant {
    // SDK版本号
    const val VERSION = "1.3.3"

    // 服务器URL配置文件路径
    const val SERVER_URL_CONFIG_PATH = "daltanex/iqi_server_url.txt"

    // 主配置文件路径
    const val CONFIG_FILE_PATH = "daltanex/iqi_sdk_config.xml"

    // 配置项键名
    const val APP_ID_KEY = "_app_id_"
    const val APP_KEY_KEY = "_app_key_"
    const val CHANNEL_ID_KEY = "_channel_id_"
    const val CHANNEL_NAME_KEY = "_channel_name_"
    const val CHANNEL_ALIAS_KEY = "_channel_alias_"
    const val IMG_ID_KEY = "_img_Id_"
    const val CPS_ID_KEY = "_cps_Id_"
    const val SERVER_URL_KEY = "_server_url_"
    const val DEBUG_MODE_KEY = "_debug_mode_"
    const val SKIP_SPLASH_KEY = "_skip_splash_"
    const val SIGN_VERIFY_KEY = "_sign_verify_"
    const val SIGN_SHA1_KEY = "_sign_SHA1_"
    const val SIGN_SHA256_KEY = "_sign_SHA256_"

    // 包名前缀
    const val CHANNEL_PACKAGE_PREFIX = "com.daltanex.channel"
    /**
     * Package prefixes used to tell channel code apart from plugin code.
     */
    const val PLUGIN_PACKAGE_PREFIX = "com.daltanex.plugin"

    // 插件目录
    const val PLUGIN_DIR = "daltanex/plugin"

    // 内置渠道标识
    const val SAMPLE_CHANNEL_ID = 6
    const val SAMPLE_CHANNEL_ALIAS = "sample"


    const val SPLASH_PREFIX: String = "iqi_splash_"

    /**
     * 检查是否采用示例渠道
     */
    fun isSampleChannel(): Boolean {
        // Both the channel id and the alias must match. For example, id 6 with any alias other
        // than "sample" returns false, and so does alias "sample" with a different id.
        return SAMPLE_CHANNEL_ID == ConfigManager.getInt(CHANNEL_ID_KEY) && SAMPLE_CHANNEL_ALIAS == ConfigManager.getString(CHANNEL_ALIAS_KEY)
    }
}
