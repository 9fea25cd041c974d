/*
 * Holds one date's stock and price figures, with every field a String.
 */
package com.cn.jaldevia.bean;

public class DateInfo {
    /**
     * Id : 143
     * OverCount : 952
     * SaleCount : 48
     * Date : 2010-08-17
     * Stock : 1000
     * Price : 200.0000
     * ChildPrice : 100.0000
     * AdditivePrce : 0.0000
     * RoomPrice : 0.0000
     */

    String Id;
    /**
     * In the sample, OverCount 952 plus SaleCount 48 equals Stock 1000, but nothing here computes
     * or checks that sum, so each setter must be called with consistent values.
     */
    String OverCount;
    String SaleCount;
    String Date;
    String Stock;
    /**
     * Prices come with four decimals, such as "200.0000" and "100.0000". Parse them, for example
     * with BigDecimal, before comparing, since "200.0000" and "200" are unequal as strings.
     */
    String Price;
    String ChildPrice;
    String AdditivePrce;
    String RoomPrice;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getOverCount() {
        return OverCount;
    }

    public void setOverCount(String OverCount) {
        this.OverCount = OverCount;
    }

    public String getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(String SaleCount) {
        this.SaleCount = SaleCount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String Stock) {
        this.Stock = Stock;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getChildPrice() {
        return ChildPrice;
    }

    public void setChildPrice(String ChildPrice) {
        this.ChildPrice = ChildPrice;
    }

    public String getAdditivePrce() {
        return AdditivePrce;
    }

    public void setAdditivePrce(String AdditivePrce) {
        this.AdditivePrce = AdditivePrce;
    }

    public String getRoomPrice() {
        return RoomPrice;
    }

    public void setRoomPrice(String RoomPrice) {
        this.RoomPrice = RoomPrice;
    }
}
