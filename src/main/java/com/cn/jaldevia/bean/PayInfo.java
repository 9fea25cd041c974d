/*
 * Holds an order number, pay amount, pay state with its description, and a nested PayData, all set
 * and read through plain accessors.
 */
package com.cn.jaldevia.bean;

/***
 * 订单支付信息
 */
public class PayInfo {
    String No;
    String PayPrice;// 支付金额
    /**
     * A String here, unlike the int PayState in OrderInfo, so a paid check compares text such as
     * "1", not the int 1.
     */
    String PayState;// 支付状态 0-未支付 1-已支付
    String PayStateDesp;// 支付状态描述

    public PayData getPayData() {
        return PayData;
    }

    public void setPayData(PayData payData) {
        PayData = payData;
    }

    /**
     * Starts null. Used as an expression in this class, the name PayData means this field, not the
     * type.
     */
    PayData PayData = null;// 支付数据


    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public String getPayStateDesp() {
        return PayStateDesp;
    }

    public void setPayStateDesp(String payStateDesp) {
        PayStateDesp = payStateDesp;
    }

}
