/*
 * Holds one order's fields as strings, with MakeState and MakeStateDesp kept side by side; nothing
 * here keeps them consistent, and an unset field is null.
 */
package com.cn.jaldevia.bean;

public class CoffeeInfo {
    String OrderNo;
    String MakeState;
    String MakeStateDesp;
    /**
     * PayPrice is a string, so any sum over several orders needs parsing first; a null value means
     * it was never set.
     */
    String PayPrice;
    String ProductName;
    String CreateTime;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getMakeState() {
        return MakeState;
    }

    public void setMakeState(String makeState) {
        MakeState = makeState;
    }

    public String getMakeStateDesp() {
        return MakeStateDesp;
    }

    public void setMakeStateDesp(String makeStateDesp) {
        MakeStateDesp = makeStateDesp;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
