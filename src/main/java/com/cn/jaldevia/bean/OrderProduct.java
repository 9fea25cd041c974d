/*
 * Holds one product line of an order: ids, name and image, price and quantity strings, dates,
 * points, spec text, a refund state and a boolean ischeck flag. Every accessor reads or writes its
 * field directly, so amounts stay strings and nothing recomputes SumPrice from SalePrice and
 * BuyNumber.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/***
 * 订单商品
 */
public class OrderProduct implements Serializable {
    String Price;
    /**
     * Defaults to 0 on a new instance, the not-refunded value in the comment. RefundStateDesp is
     * not derived from it.
     */
    int RefundState;// 退款状态 0-未退款 1-已退款

    public int getRefundState() {
        return RefundState;
    }

    public void setRefundState(int refundState) {
        RefundState = refundState;
    }

    public String getRefundStateDesp() {
        return RefundStateDesp;
    }

    public void setRefundStateDesp(String refundStateDesp) {
        RefundStateDesp = refundStateDesp;
    }

    String RefundStateDesp;// 退款状态描述

    /**
     * Named isIscheck because a boolean getter takes the is prefix followed by the capitalised
     * field name.
     */
    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Starts false on every new instance. It changes only through setIscheck or by direct access
     * from the same package.
     */
    boolean ischeck = false;
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getUint() {
        return Uint;
    }

    public void setUint(String uint) {
        Uint = uint;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getTravelTime() {
        return TravelTime;
    }

    public void setTravelTime(String travelTime) {
        TravelTime = travelTime;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getSumIntegral() {
        return SumIntegral;
    }

    public void setSumIntegral(String sumIntegral) {
        SumIntegral = sumIntegral;
    }

    /**
     * Number and BuyNumber are separate fields, as are Price and SalePrice, so a caller must read
     * the field that was actually set.
     */
    String Uint;
    String Number;
    String ExpiryDate;
    String TravelTime;
    String Integral;
    String SumIntegral;
    String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    String ProductId;//商品编号
    String ProductName;//商品名称
    String ProductImage;//商品图片

    public String getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        BuyNumber = buyNumber;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }

    /**
     * For example, with BuyNumber "2" and SalePrice "10", SumPrice stays whatever was set, because
     * no getter multiplies the two.
     */
    String BuyNumber;//购买数量
    String SalePrice;//销售价
    String SumPrice;//总金额

    public String getSpecDesp() {
        return SpecDesp;
    }

    public void setSpecDesp(String specDesp) {
        SpecDesp = specDesp;
    }

    String SpecDesp;//规格信息描述

}
