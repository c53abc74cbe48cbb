/*
 * Stand-in for the vivo union SDK's pay and role data, with the fields the vivo adapter sets.
 */
package com.vivo.unionsdk.open

class VivoPayInfo private constructor(val cpOrderNo: String) {
    class Builder {
        private var cpOrderNo = ""

        /**
         * Here every setter but setCpOrderNo drops its value, while the vivo SDK builder keeps
         * each one.
         */
        fun setAppId(appId: String) = this
        fun setCpOrderNo(cpOrderNo: String) = apply { this.cpOrderNo = cpOrderNo }
        fun setProductName(name: String) = this
        fun setProductDesc(desc: String) = this
        fun setOrderAmount(amount: String) = this
        fun setVivoSignature(signature: String) = this
        fun setExtUid(uid: String) = this
        fun setNotifyUrl(url: String) = this
        fun setRoleId(roleId: String) = this
        fun setRoleName(roleName: String) = this
        fun setServerName(serverName: String) = this
        fun setExtInfo(extInfo: String) = this
        fun build() = VivoPayInfo(cpOrderNo)
    }
}

class VivoRoleInfo(
    val roleId: String, val roleLevel: String, val roleName: String, val serverId: String, val serverName: String
)

object VivoConstants {
    object JumpType {
        const val FORUM = 1
    }
}
