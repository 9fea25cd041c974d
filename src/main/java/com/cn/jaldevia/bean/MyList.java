/*
 * Holds one item with the same six String fields as Menu, but without Menu's product list. Every
 * field is null until set.
 */
package com.cn.jaldevia.bean;

/**
 * 我的优势，你的好处
 */

public class MyList {
    /**
     * OrderIndex is text, so ordering items by it sorts lexically unless the caller parses it.
     */
    String Id,Image,Title,Type,Param,OrderIndex;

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
