/*
 * Holds a member's integral balance together with a list of IntegralProduct items and a few
 * profile fields, each with a getter/setter pair. The product list starts empty; every other field
 * is a String that is null until set. CartCount is a String here, unlike the int used in
 * MallAllList and MemberInfo.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分及积分商品
 */

public class MyIntegral {
    String UserId;
    String Nickname;
    String Phone;
    String Grade;
    String GradeName;
    String Avatar;
    /**
     * Integral is a String, so a caller that compares it with a product's cost must parse it
     * first.
     */
    String Integral;
    /**
     * Declared as the List interface but created as an ArrayList, so the setter accepts any List
     * implementation, and the getter returns whatever was last set.
     */
    List<IntegralProduct> ProductList = new ArrayList<>();
    /**
     * String rather than int, so an unset count is null, not 0.
     */
    String CartCount;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    /**
     * Returns the live list; adding to it changes this object, and it is null only if the setter
     * was given null.
     */
    public List<IntegralProduct> getProductList() {
        return ProductList;
    }

    public void setProductList(List<IntegralProduct> productList) {
        ProductList = productList;
    }

    public String getCartCount() {
        return CartCount;
    }

    public void setCartCount(String cartCount) {
        CartCount = cartCount;
    }

}
