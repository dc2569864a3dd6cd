package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * The game's role that makes a purchase. pay() nests its Gson form under "roleInfo" in the order
 * info sent to the server.
 */
public class GPRoleInfo implements Serializable {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
