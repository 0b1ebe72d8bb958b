/*
 * Carries one payment from the game's request to the server order. It holds the product, price,
 * amount, server, role and ext fields, plus the orderId and tradeNo that belong to the order. One
 * static slot holds the payment in progress, so pay screens such as WXPayCall can read it without
 * it being passed to them. The slot keeps its value until it is set again. check decides whether
 * the request has enough data to start paying. Because the class is Serializable, an instance can
 * also be put into an Intent or a Bundle.
 */
package com.obdetix.sdk.module.pay;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One payment: what the game asked for, and the order the server made for it.
 */
public class PayRequest implements Serializable {

    /**
     * A fixed version id, so a serialized copy matches the class as long as the field set does not
     * change.
     */
    private static final long serialVersionUID = 1L;

    /** The request being paid now (set by PayCommander). */
    private static PayRequest payRequest;

    private String passportId;
    private String productId;
    private String productName;
    private String productDec;
    /**
     * check needs both price and amount to be above zero, so 0 or a negative value blocks the
     * payment.
     */
    private int price;
    private int amount;
    private String priceTitle;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String ext;
    private String channelId;
    /**
     * WXPayCall passes orderId and tradeNo, together with ext, to every pay callback it sends to
     * the game.
     */
    private String orderId;
    private String tradeNo;

    public static PayRequest getPayRequest() {
        return payRequest;
    }

    public static void setPayRequest(PayRequest request) {
        payRequest = request;
    }

    /**
     * A payment needs a product and a price and amount above zero.
     */
    public boolean check() {
        // The literal text "null" is rejected just like an empty value. For example, productId
        // "null" with price 6 and amount 1 still returns false.
        return !TextUtils.isEmpty(productId) && !"null".equals(productId)
                && !TextUtils.isEmpty(productName) && !"null".equals(productName)
                && price > 0 && amount > 0;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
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

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
