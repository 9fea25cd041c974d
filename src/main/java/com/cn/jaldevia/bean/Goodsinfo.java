/*
 * Plain holder for one product row: values are read through getters, prices and ids stay strings,
 * and Isselect is the only value with both a getter and a setter, for screens that tick rows.
 */
package com.cn.jaldevia.bean;

/**
 * A product row of the goods lists and the store pages. CartNumber is the count in the cart;
 * ProductNumber the last change posted for it.
 */
public class Goodsinfo {
    String Id;
    String Name;
    String DefaultImage;
    /**
     * Prices are strings, so any sum or comparison needs parsing first.
     */
    String Price;
    String PriceMarket;
    String Summary;
    String ProductTag;
    int IsFullReduce;
    String ProductId;
    String ProductName;
    String ProductPrice;
    String StoreId;
    /**
     * Readable here only through getCartNumber; ProductNumber, below, has a setter but no getter.
     */
    int CartNumber;
    int ProductNumber;
    /**
     * Starts false for every new instance and changes through setIsselect or same-package code.
     */
    boolean Isselect = false;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDefaultImage() {
        return DefaultImage;
    }

    public String getPrice() {
        return Price;
    }

    public String getPriceMarket() {
        return PriceMarket;
    }

    public String getSummary() {
        return Summary;
    }

    public String getProductTag() {
        return ProductTag;
    }

    public int getIsFullReduce() {
        return IsFullReduce;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public String getStoreId() {
        return StoreId;
    }

    public int getCartNumber() {
        return CartNumber;
    }

    public void setProductNumber(int productNumber) {
        ProductNumber = productNumber;
    }

    public boolean isIsselect() {
        return Isselect;
    }

    public void setIsselect(boolean isselect) {
        Isselect = isselect;
    }
}
