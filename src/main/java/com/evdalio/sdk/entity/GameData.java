/*
 * Mutable bean for a game role: server, identity, level, guild, VIP, currency, timestamps and a
 * data type. It is filled through setters and is the type IChannelAPI.setGameData accepts.
 */
package com.evdalio.sdk.entity;

/**
 * 游戏角色数据
 */
public class GameData {
    private String serverid;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP and money are held as text, not numbers, so no range or format check happens
     * here.
     */
    private String level;
    private String partyName;
    /**
     * gameName, gamemoney, roleCTime and rolechangeTime have setters but no getters in this class.
     */
    private String gameName;
    private String roleType;
    private String vip;
    private String gamemoney;
    private long roleCTime;
    private long rolechangeTime;
    /**
     * dataType is a plain int with no checked range, and it defaults to 0 until set.
     */
    private int dataType;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
