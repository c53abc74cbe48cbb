/*
 * The game role that pays or is reported to the channel.
 */
package com.daltanex.framework.bean

class RoleInfo {
    var roleId: String = ""
    var roleName: String = ""
    var roleLevel: String = ""
    var serverId: String = ""
    var serverName: String = ""
    var vipLevel: String = ""
}
