/*
 * Describes one purchasable spec combination of a product: two spec values with their IDs, a stock
 * count, an actual and a market price, and a pay-type code. It is Serializable and has only plain
 * accessors. It holds whatever it is given, with no checks between the fields.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class ProductSpec  implements Serializable {

    String Id;          //产品规格ID
    String Spec1ValueId;//第一条规格ID
    String Spec1Value;  //第一条规格值
    String Spec2ValueId;//第二条规格ID
    String Spec2Value;  //第二条规格值
    /**
     * Stock is the only int and reads 0 when unset, the same as a spec with no stock, while the
     * String fields read null.
     */
    int Stock;       //库存
    String Price;       //单价 ,实际价格
    String PriceMarket; //市场价

    /**
     * PayType keeps its code as text, so match it with a string comparison such as
     * "2".equals(getPayType()); null matches no code.
     */
    String PayType;//下单类型，1线上现金支付，2积分支付，0全部支付

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSpec1ValueId() {
        return Spec1ValueId;
    }

    public void setSpec1ValueId(String spec1ValueId) {
        Spec1ValueId = spec1ValueId;
    }

    public String getSpec1Value() {
        return Spec1Value;
    }

    public void setSpec1Value(String spec1Value) {
        Spec1Value = spec1Value;
    }

    public String getSpec2ValueId() {
        return Spec2ValueId;
    }

    public void setSpec2ValueId(String spec2ValueId) {
        Spec2ValueId = spec2ValueId;
    }

    public String getSpec2Value() {
        return Spec2Value;
    }

    public void setSpec2Value(String spec2Value) {
        Spec2Value = spec2Value;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPriceMarket() {
        return PriceMarket;
    }

    public void setPriceMarket(String priceMarket) {
        PriceMarket = priceMarket;
    }
}
