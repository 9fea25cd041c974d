/*
 * Holds three string amounts for an order's payment breakdown, with plain accessors and no
 * arithmetic linking PayPrice to AccountCoupon or AccountPrice.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/***
 * 订单支付信息
 */
public class OrderPayInfo implements Serializable {
    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    String PayPrice;

    public String getAccountCoupon() {
        return AccountCoupon;
    }

    public void setAccountCoupon(String accountCoupon) {
        AccountCoupon = accountCoupon;
    }

    public String getAccountPrice() {
        return AccountPrice;
    }

    public void setAccountPrice(String accountPrice) {
        AccountPrice = accountPrice;
    }

    /**
     * Both fields start null until they are set.
     */
    String AccountCoupon;
    String AccountPrice;
}
