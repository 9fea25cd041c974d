/*
 * Combines one content item (icon path, id, title, abstract and creation date) with five lists:
 * banners, menus, MyList entries, products and stores. Each list starts as an empty ArrayList, and
 * every getter returns that live list, so adding to what a getter returns changes this object.
 * Setters store the given reference as it is.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class WelfAreMallAllList {
    String IconPath;

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        IconPath = iconPath;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    String Id;
    String Title;
    String Abstract;
    String CreateDate;

    /**
     * A setter given null makes the matching getter return null, so the empty-list default no
     * longer holds.
     */
    ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Banner> getBannerList() {
        return BannerList;
    }
    public void setBannerList(ArrayList<Banner> bannerList) {
        BannerList = bannerList;
    }
    public ArrayList<Menu> getMenuList() {
        return MenuList;
    }
    public void setMenuList(ArrayList<Menu> menuList) {
        MenuList = menuList;
    }
    public ArrayList<MyList> getMyList() {
        return MyList;
    }
    public void setMyList(ArrayList<MyList> myList) {
        MyList = myList;
    }
    public ArrayList<Product> getProductList() {
        return ProductList;
    }
    public void setProductList(ArrayList<Product> productList) {
        ProductList = productList;
    }
    public ArrayList<StoreBean> getStoreList() {
        return StoreList;
    }
    public void setStoreList(ArrayList<StoreBean> storeList) {
        StoreList = storeList;
    }
    ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * The field MyList shares its type's name; inside this class, a plain MyList in an expression
     * means the field, not the type.
     */
    ArrayList<MyList> MyList = new ArrayList<MyList>();
    ArrayList<Product> ProductList = new ArrayList<Product>();
    ArrayList<StoreBean> StoreList = new ArrayList<StoreBean>();
}
