/*
 * Mutable bean for one payment: status and msg for the outcome, money, order id, product id, name
 * and description, extend info and a result string.
 */
package com.evdalio.sdk.entity;

/**
 * 支付订单
 */
public class PayOrder {
    private int status;
    private String msg;
    /**
     * money is text, so formatting and precision are left to whoever sets and reads it.
     */
    private String money;
    private String orderid;
    /**
     * extendInfo and productdesc have setters but no getters in this class.
     */
    private String extendInfo;
    private String productid;
    private String productname;
    private String productdesc;
    /**
     * result is a free-form string with its own getter and setter, separate from status and msg.
     */
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
