/*
 * Holds one category entry, combining display strings with three lists: two of Product and one of
 * Menu, the last matching the List key in the sample above. The lists start empty, so their
 * getters return non-null until a setter stores null. Each setter keeps the caller's list itself,
 * so edits made through either reference show through the other. No field is derived from another,
 * and OrderIndex and Param stay strings that callers parse when needed.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class CategoryList {

    /**
     * Title : 生活娱乐
     * Type : 分类
     * Param : 11
     * OrderIndex : 1
     * List : []
     */

    String Image;
    String Title;
    String Type;
    String Param;
    String OrderIndex;
    String BgImage;
    String CategoryBgImage;
    String IconPath;
    String Code;
    String Name;
    String Tag;
    String Id;
    /**
     * ProductList and CategoryProductList share an element type but are separate lists; filling
     * one leaves the other empty.
     */
    ArrayList<Product> ProductList = new ArrayList<>();
    ArrayList<Product> CategoryProductList = new ArrayList<>();
    ArrayList<Menu> List = new ArrayList<>();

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

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBgImage() {
        return BgImage;
    }

    public void setBgImage(String bgImage) {
        BgImage = bgImage;
    }

    public String getCategoryBgImage() {
        return CategoryBgImage;
    }

    public void setCategoryBgImage(String categoryBgImage) {
        CategoryBgImage = categoryBgImage;
    }

    public ArrayList<Menu> getList() {
        return List;
    }

    /**
     * Replaces the whole menu list by reference; passing null makes getList return null rather
     * than an empty list.
     */
    public void setList(ArrayList<Menu> list) {
        List = list;
    }

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        IconPath = iconPath;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public ArrayList<Product> getProductList() {
        return ProductList;
    }

    public void setProductList(ArrayList<Product> productList) {
        ProductList = productList;
    }

    public ArrayList<Product> getCategoryProductList() {
        return CategoryProductList;
    }

    public void setCategoryProductList(ArrayList<Product> categoryProductList) {
        CategoryProductList = categoryProductList;
    }
}
