/*
 * Bundles a banner list, a menu list and a Friends object, each created empty at construction, so
 * the getters return non-null until a setter stores null. Setters keep the caller's object itself,
 * so later changes made through either reference are shared.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class DiscoveryAllList {

    ArrayList<Banner> BannerList = new ArrayList<>();
    ArrayList<Menu> MenuList = new ArrayList<>();
    Friends Friends = new Friends();

    public ArrayList<com.cn.jaldevia.bean.Banner> getBannerList() {
        return BannerList;
    }

    public void setBannerList(ArrayList<com.cn.jaldevia.bean.Banner> bannerList) {
        BannerList = bannerList;
    }

    public ArrayList<com.cn.jaldevia.bean.Menu> getMenuList() {
        return MenuList;
    }

    public void setMenuList(ArrayList<com.cn.jaldevia.bean.Menu> menuList) {
        MenuList = menuList;
    }

    public com.cn.jaldevia.bean.Friends getFriends() {
        return Friends;
    }

    public void setFriends(com.cn.jaldevia.bean.Friends friends) {
        Friends = friends;
    }
}
