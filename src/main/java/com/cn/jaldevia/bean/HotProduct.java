package com.cn.jaldevia.bean;

import java.util.ArrayList;

/**
 * A hot product or an activity block of the home page: the block's image, title and jump
 * (Type, Param), the product shown, and the block's Items.
 */
public class HotProduct {
    String Title;
    String Image;
    /**
     * Type and Param are plain strings that together give the block's jump.
     */
    String Type;
    String Param;
    String ProductId;
    String ProductName;
    String ProductPrice;
    String DefaultImage;
    /**
     * Starts empty, so a block without items still yields a list.
     */
    ArrayList<HotProductItem> Items = new ArrayList<>();

    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public String getType() {
        return Type;
    }

    public String getParam() {
        return Param;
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

    public String getDefaultImage() {
        return DefaultImage;
    }

    public ArrayList<HotProductItem> getItems() {
        return Items;
    }
}
