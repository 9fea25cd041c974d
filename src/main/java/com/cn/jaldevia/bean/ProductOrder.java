/*
 * Carries one order line as a Serializable bundle of Strings plus one int, covering product
 * identity and names, images, prices, spec, stock, purchase counts, points, expiry and several
 * travel-specific prices. Nothing is computed: each getter returns the stored value and each
 * setter replaces it, so totals, counts and prices stay consistent only if the code filling the
 * object keeps them so. Implementing Serializable lets instances travel wherever a Serializable
 * value is required, and every field is a String or an int, both of which serialize with no extra
 * work.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class ProductOrder implements Serializable {

    /**
     * Id, Name and DefaultImage and ProductId, ProductName and ProductImage are two independent
     * field sets; filling one leaves the other null.
     */
    String Id;          //商品ID
    String Name;        //商品名称
    String DefaultImage;    //图片
    String Price;       //实际价格
    String PriceMarket; //市场价
    String SpecId;      //规格ID
    String SpecValue;   //规格值
    String Stok;        //库存数量
    /**
     * BuyNum, Number and BuyNumber are three separate count fields; nothing copies between them,
     * so a reader must use whichever one the producer set.
     */
    String BuyNum;      //购买数量
    String PromotionId; //促销活动ID
    String Integral;    //积分
    String OrgIntegral; //积分比例
    String Unit;        //商品单位（旅游专用筛选可退款时使用，早中晚餐：0，）
    String Number;      //数量
    /**
     * SumPrice is stored, not calculated: with Price "10" and BuyNum "3" it stays whatever was
     * set, even null, rather than becoming "30".
     */
    String SumPrice;    //总价格
    String ExpiryDate; //有效期
    String ProductId;   //商品ID
    String ProductName; //商品名称
    String ProductImage;//图片
    String ProductUnit; //商品单位
    /**
     * SpecDesp is held apart from SpecValue; neither is built from the other.
     */
    String SpecDesp;
    String BuyNumber;//商品数量

    /**
     * Each of these prices is a String that may be null; arithmetic on them is left to callers,
     * and parsing fails on null or non-numeric text.
     */
    String SalePrice;//门票线上收款价
    String ChildPrice;//儿童价格
    String AdditivePrce;//接送机 或者 旅游专车 服务费
    String RoomPrice;//房间单价，接送机专用，规格里面的价格是机场费，需要额外付出房间的费用

    public int getIsFullReduce() {
        return IsFullReduce;
    }

    public void setIsFullReduce(int isFullReduce) {
        IsFullReduce = isFullReduce;
    }

    /**
     * IsFullReduce is the only int field and reads 0 when never set, unlike the String fields,
     * which read null.
     */
    int IsFullReduce;
    public String getSpecDesp() {
        return SpecDesp;
    }

    public void setSpecDesp(String specDesp) {
        SpecDesp = specDesp;
    }

    public String getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        BuyNumber = buyNumber;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getChildPrice() {
        return ChildPrice;
    }

    public void setChildPrice(String childPrice) {
        ChildPrice = childPrice;
    }

    public String getAdditivePrce() {
        return AdditivePrce;
    }

    public void setAdditivePrce(String additivePrce) {
        AdditivePrce = additivePrce;
    }

    public String getRoomPrice() {
        return RoomPrice;
    }

    public void setRoomPrice(String roomPrice) {
        RoomPrice = roomPrice;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getOrgIntegral() {
        return OrgIntegral;
    }

    public void setOrgIntegral(String orgIntegral) {
        OrgIntegral = orgIntegral;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDefaultImage() {
        return DefaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        DefaultImage = defaultImage;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPriceMarket() {
        return PriceMarket;
    }

    public void setPriceMarket(String priceMarket) {
        PriceMarket = priceMarket;
    }

    public String getSpecId() {
        return SpecId;
    }

    public void setSpecId(String specId) {
        SpecId = specId;
    }

    public String getSpecValue() {
        return SpecValue;
    }

    public void setSpecValue(String specValue) {
        SpecValue = specValue;
    }

    public String getStok() {
        return Stok;
    }

    public void setStok(String stok) {
        Stok = stok;
    }

    public String getBuyNum() {
        return BuyNum;
    }

    public void setBuyNum(String buyNum) {
        BuyNum = buyNum;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }
}
