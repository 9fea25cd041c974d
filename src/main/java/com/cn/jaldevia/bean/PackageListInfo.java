/*
 * Holds one package entry's id, price, number and total as strings, with plain accessors. SumPrice
 * is stored as set, not computed from Price and Number.
 */
package com.cn.jaldevia.bean;

public class PackageListInfo {

    String Id;
    String Price;
    String Number;
    String SumPrice;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }


}
