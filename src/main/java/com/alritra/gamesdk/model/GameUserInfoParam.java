/*
 * Immutable pair of role id and server id, set in the constructor, with a toString that prints
 * both values quoted.
 */
package com.alritra.gamesdk.model;

/**
 * 游戏角色信息: 角色 id 与区服 id
 */
public class GameUserInfoParam {
    private String roleId;
    private String serverId;

    public GameUserInfoParam(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        return "GameUserInfoParam{roleId='" + roleId + "', serverId='" + serverId + "'}";
    }
}
