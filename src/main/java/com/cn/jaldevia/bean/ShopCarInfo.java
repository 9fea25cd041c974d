/*
 * Represents one cart record that carries single-line product fields (product, spec, quantity,
 * price, promotion and state), store fields (ID, name, logo, type and image), a local ischeck flag
 * and a list of Product objects. The product list starts empty and ischeck starts false, while
 * every other field starts null or 0. Getters and setters only read and write fields, so nothing
 * ties ProductNumber, ProductPrice or the products in ProductList to each other.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopCarInfo {

    String Id;              //购物车ID
    String ProductId;       //商品ID
    String ProductName;     //商品名称
    String ProductImage;    //商品图片
    String ProductSpec;     //商品规格
    String ProductSpecId;   //商品规格ID
    /**
     * ProductNumber is an int defaulting to 0 while ProductPrice is a String, so a line total such
     * as 2 × "9.50" = 19.0 needs the price parsed first.
     */
    int ProductNumber;   //商品数量
    String ProductPrice;    //商品价格（实际价格，即行价格，如有优惠按优惠算）
    String PromotionId;     //促销活动ID
    /**
     * State is text, so testing for the normal case means "0".equals(getState()), and a null State
     * matches no code at all.
     */
    String State;           //状态（异常编码，0表示正常，大于0为异常编码，异常编码详细如下：1商品已不存在/已下架，2商品库存不足，3商品元素变动，4活动变更，9活动已关闭
    String StateDesp;
    String StoreId;         //商铺ID
    String StoreName;       //商铺名称
    String StoreLogo;       //商铺logo
    /**
     * StoreType keeps its code as a String, so compare it with string literals rather than ints.
     */
    String StoreType;       //商铺类型1统招统配 2中央平台
    String StoreImage; //商铺图片，这个给前端显示用的，指的是 主营类别里面有用到的一个封面图

    public String getStoreImage() {
        return StoreImage;
    }

    public void setStoreImage(String storeImage) {
        StoreImage = storeImage;
    }
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(int productNumber) {
        ProductNumber = productNumber;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductSpec() {
        return ProductSpec;
    }

    public void setProductSpec(String productSpec) {
        ProductSpec = productSpec;
    }

    public String getProductSpecId() {
        return ProductSpecId;
    }

    public void setProductSpecId(String productSpecId) {
        ProductSpecId = productSpecId;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateDesp() {
        return StateDesp;
    }

    public void setStateDesp(String stateDesp) {
        StateDesp = stateDesp;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Apart from ProductList, ischeck is the only field with an explicit initializer, and it
     * changes only through setIscheck.
     */
    boolean ischeck = false;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreLogo() {
        return StoreLogo;
    }

    public void setStoreLogo(String storeLogo) {
        StoreLogo = storeLogo;
    }

    public String getStoreType() {
        return StoreType;
    }

    public void setStoreType(String storeType) {
        StoreType = storeType;
    }

    public List<Product> getProductList() {
        return ProductList;
    }

    /**
     * The setter keeps the passed list itself rather than a copy, and passing null replaces the
     * empty default, so getProductList may then return null.
     */
    public void setProductList(List<Product> productList) {
        ProductList = productList;
    }

    /**
     * Starts as an empty ArrayList, so getProductList returns a list that can be added to right
     * away.
     */
    List<Product> ProductList=new ArrayList<Product>();
}
