/*
 * A mutable holder the game fills before calling SYVERIO.pay. pay reads the getters to build the
 * SDK request and keeps this same object, which is handed back with each pay result. Changes made
 * after pay therefore show up in the callbacks.
 */
package com.syverio.client.api.entity;

/**
 * The product the game sells through SYVERIO.pay. Only the values the SDK's pay request takes
 * have getters.
 */
public class PayInfo {
	/**
	 * A write-only field, like totalAmount, currencyName, roleLevel, roleVipLevel and
	 * virtualCurrencyBalance: the game can set it, but no getter exposes it, so pay never sends
	 * it.
	 */
	private String uid;
	/**
	 * Sent under the request key ext, the game's own order reference.
	 */
	private String gameTradeNo;
	private String productId;
	private String productName;
	/**
	 * Sent under the request key productDec.
	 */
	private String productDesc;
	/**
	 * Sent as decimal text under amount and joined with productUnit for priceTitle; for example, 3
	 * and "pack" give "3pack".
	 */
	private int productQuantity;
	private String productUnit;
	private int totalAmount;
	/**
	 * Sent as decimal text under Price. This is the only amount pay sends; totalAmount is never
	 * read.
	 */
	private int payAmount;
	private String currencyName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String roleVipLevel;
	private String virtualCurrencyBalance;
	/**
	 * Sent under serverId together with roleId and roleName, which identify the buying role.
	 */
	private String serverId;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGameTradeNo() {
		return gameTradeNo;
	}

	public void setGameTradeNo(String gameTradeNo) {
		this.gameTradeNo = gameTradeNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(int productQuantity) {
		this.productQuantity = productQuantity;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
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

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
		this.virtualCurrencyBalance = virtualCurrencyBalance;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
