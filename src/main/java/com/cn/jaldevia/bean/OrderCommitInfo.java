/*
 * Holds one order's pricing, payment and contact data together with its address, product, coupon,
 * account and item lists. It only stores and returns values through getter and setter pairs, with
 * no checks, conversion or arithmetic, so every amount stays in the string form it was set with.
 * Because the class is Serializable, writing it out also writes every non-null referenced object
 * and each list element, and each of those must itself be serializable for the write to succeed.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 订单提交信息
 */
public class OrderCommitInfo implements Serializable {

    /**
     * Amounts like this one are kept as strings, so a caller must parse them before any sum. A
     * null or empty value passes through unchanged.
     */
    String DeliveryFee;//配送费用
    /**
     * A plain int defaults to 0, so on a new instance this flag and the next three read 0, which
     * the comments map to 'no', until a setter runs. Nothing limits them to 0 or 1: any int that
     * is set is returned as it is.
     */
    int IsOpenSelfDelivery;// 是否开启上门自提 0-否，1-是
    int IsFullReduce;//是否存在满减活动 0-否，1-是
    int IsPayPwd;// 是否开启余额支付密码 0-否，1-是
    int IsAcceptCoupon;// 订单是否接受代金券 0-否，1-是
    String DiscountPrice;//优惠金额

    /**
     * State is a String here, while OrderInfo keeps its State as an int, so copying a value
     * between the two needs a conversion.
     */
    String State;//状态
    String StateDesp;// 状态描述


    String PayType;// 支付方式
    String PayTypeDesp;// 支付方式描述
    String MergeType;// 合并支付方式
    String MergeTypeDesp;// 合并支付方式描述
    String MergeNo;// 合并支付编号

    String PromotionId;//促销活动编号
    String SpecId;// 规格Id


    String RealName;//收货人
    String Mobile;//联系电话

    String SumIntegral;//订单获取积分


    String Date;//下单日期
    String No;//订单编号
    String AcceptCouponPrice;//收取代金券抵金额
    /**
     * Address and Product start null, and their getters return null until they are set, so callers
     * must check before dereferencing.
     */
    ShopReceivingAddress Address;
    ProductOrder Product;
    /**
     * The explicit null is the same as the default field value: no coupon or account object exists
     * until a setter supplies one.
     */
    CouponInfo Coupon = null;
    AccountInfo Account = null;
    /**
     * Each list starts as an empty ArrayList, so its getter returns an empty list rather than null
     * on a new instance. The setters store whatever reference they are given, so passing null
     * makes the getter return null afterwards.
     */
    List<ProductOrder> ProductList = new ArrayList<>();
    List<TravelerInfo> TravelerList = new ArrayList<>();
    List<DiscountInfo> UserDiscountList = new ArrayList<>();
    String SumAdditivePrce;
    String SumRoomPrice;


    public int getIsOpenSelfDelivery() {
        return IsOpenSelfDelivery;
    }

    public void setIsOpenSelfDelivery(int isOpenSelfDelivery) {
        IsOpenSelfDelivery = isOpenSelfDelivery;
    }

    public int getIsPayPwd() {
        return IsPayPwd;
    }

    public void setIsPayPwd(int isPayPwd) {
        IsPayPwd = isPayPwd;
    }

    public int getIsAcceptCoupon() {
        return IsAcceptCoupon;
    }

    public void setIsAcceptCoupon(int isAcceptCoupon) {
        IsAcceptCoupon = isAcceptCoupon;
    }

    public int getIsFullReduce() {
        return IsFullReduce;
    }

    public void setIsFullReduce(int isFullReduce) {
        IsFullReduce = isFullReduce;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getPayTypeDesp() {
        return PayTypeDesp;
    }

    public void setPayTypeDesp(String payTypeDesp) {
        PayTypeDesp = payTypeDesp;
    }

    public String getMergeType() {
        return MergeType;
    }

    public void setMergeType(String mergeType) {
        MergeType = mergeType;
    }

    public String getMergeTypeDesp() {
        return MergeTypeDesp;
    }

    public void setMergeTypeDesp(String mergeTypeDesp) {
        MergeTypeDesp = mergeTypeDesp;
    }

    public String getMergeNo() {
        return MergeNo;
    }

    public void setMergeNo(String mergeNo) {
        MergeNo = mergeNo;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getSpecId() {
        return SpecId;
    }

    public void setSpecId(String specId) {
        SpecId = specId;
    }

    public AccountInfo getAccount() {
        return Account;
    }

    public void setAccount(AccountInfo account) {
        Account = account;
    }

    public CouponInfo getCoupon() {
        return Coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        Coupon = coupon;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * object's traveller list.
     */
    public List<TravelerInfo> getTravelerList() {
        return TravelerList;
    }

    /**
     * Replaces the list reference outright, so the caller and this object then share the same
     * list.
     */
    public void setTravelerList(List<TravelerInfo> travelerList) {
        TravelerList = travelerList;
    }

    public String getSumAdditivePrce() {
        return SumAdditivePrce;
    }

    public void setSumAdditivePrce(String sumAdditivePrce) {
        SumAdditivePrce = sumAdditivePrce;
    }

    public String getSumRoomPrice() {
        return SumRoomPrice;
    }

    public void setSumRoomPrice(String sumRoomPrice) {
        SumRoomPrice = sumRoomPrice;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getAcceptCouponPrice() {
        return AcceptCouponPrice;
    }

    public void setAcceptCouponPrice(String acceptCouponPrice) {
        AcceptCouponPrice = acceptCouponPrice;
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

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getSumIntegral() {
        return SumIntegral;
    }

    public void setSumIntegral(String sumIntegral) {
        SumIntegral = sumIntegral;
    }

    public List<ProductOrder> getProductList() {
        return ProductList;
    }

    public void setProductList(List<ProductOrder> productList) {
        ProductList = productList;
    }

    public List<DiscountInfo> getUserDiscountList() {
        return UserDiscountList;
    }

    public void setUserDiscountList(List<DiscountInfo> userDiscountList) {
        UserDiscountList = userDiscountList;
    }

    public ShopReceivingAddress getAddress() {
        return Address;
    }

    public void setAddress(ShopReceivingAddress address) {
        Address = address;
    }

    public ProductOrder getProduct() {
        return Product;
    }

    public void setProduct(ProductOrder product) {
        Product = product;
    }

    /**
     * SumNumber is an int here but a String in OrderInfo, and it reads 0 until it is set.
     */
    int SumNumber;

    public int getSumNumber() {
        return SumNumber;
    }

    public void setSumNumber(int sumNumber) {
        SumNumber = sumNumber;
    }

    String SumPrice;

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    /**
     * Declared after its accessors. Java lets a field sit anywhere in the class body, so its
     * position has no effect on the getter and setter above.
     */
    String Discount;

    public String getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        DiscountPrice = discountPrice;
    }

    public String getDeliveryFee() {
        return DeliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        DeliveryFee = deliveryFee;
    }

    /**
     * PayPrice, DiscountPrice, DeliveryFee and SumPrice are independent strings. Nothing here
     * recomputes PayPrice when the others change, so a caller must set each one.
     */
    String PayPrice;

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }
}
