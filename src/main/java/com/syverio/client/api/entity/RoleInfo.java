/*
 * A plain holder for a role's identity and placement. SYVERIO.roleReport copies every field into
 * an analytics record. Nothing here checks or fills in defaults, so unset fields are reported as
 * they are.
 */
package com.syverio.client.api.entity;

import java.util.Date;

/**
 * The role the game reports to SYVERIO (enter game, create role, level up).
 */
public class RoleInfo {
	private String roleId;
	private String roleName;
	/**
	 * Kept as text, so the record carries the level as a string, for example "12", not as a
	 * number.
	 */
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String zoneId;
	private String zoneName;
	/**
	 * Reported as accountId, the account that owns the role.
	 */
	private String uid;
	/**
	 * Formatted with XGShareConst.FORMAT_FULL in the record. The getter returns the stored Date
	 * object itself, so changes made through it also change this RoleInfo.
	 */
	private Date roleCreateTime;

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

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Date getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(Date roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
}
