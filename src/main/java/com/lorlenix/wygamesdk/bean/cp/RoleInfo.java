/*
 * Holds a game role's details as plain mutable properties: a uid, role id, name, level, server id
 * and a create-role marker, all kept as strings, plus an open map for extra values. Nothing here
 * validates or converts input; each setter stores what it is given, null included.
 */
package com.lorlenix.wygamesdk.bean.cp;

import java.util.Map;

public class RoleInfo {


    private String uid;
    private String roleId;
    private String roleName;
    private String roleLev;
    private String gameServerId;
    /**
     * Kept as a String, not a boolean, so any text value passes through unchanged.
     */
    private String isCreateRole;

    /**
     * The map is stored by reference, so later changes the caller makes to that map show through
     * getExtend.
     */
    private Map<String,Object> extend;


    public Map<String, Object> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getIsCreateRole() {
        return isCreateRole;
    }

    public void setIsCreateRole(String isCreateRole) {
        this.isCreateRole = isCreateRole;
    }
}
