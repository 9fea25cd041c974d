/*
 * Describes one entry in an icon or menu style list: six String fields plus a list of
 * HotProductItem, each with a getter and setter. MallAllList stores many of its lists as Menu
 * items. ProductList starts empty rather than null, while every String field is null until set.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class Menu {
    /**
     * OrderIndex is a String, so sorting by it compares text unless the caller parses it into a
     * number.
     */
    String Id,Image,Title,Type,Param,OrderIndex;
    ArrayList<HotProductItem> ProductList = new ArrayList<>();

    /**
     * Returns the live list, which starts empty, so adding to it changes this Menu.
     */
    public ArrayList<HotProductItem> getProductList() {
        return ProductList;
    }

    public void setProductList(ArrayList<HotProductItem> productList) {
        ProductList = productList;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        OrderIndex = orderIndex;
    }


}
