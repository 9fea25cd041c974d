/*
 * Describes one store: owner and company details, contact numbers, license and ID numbers, a
 * description, logo and background images, coordinates, rating, counters, review state and
 * category, plus delivery fee, charging fee, distance and a favorite flag. Every accessor only
 * reads or writes its field. Most values, including fees, distance, counts and coordinates, are
 * held as Strings, while IsFavorited, Rate and StoreRate are ints, so callers must parse the
 * String ones before any arithmetic or numeric comparison.
 */
package com.cn.jaldevia.bean;

public class StoreBean {


    String StoreId;

    /**
     * The fee is text, so "5" + "3" joins to "53"; convert fees to numbers before adding them.
     */
    String DistributionFee;

    public String getDistributionFee() {
        return DistributionFee;
    }

    public void setDistributionFee(String distributionFee) {
        DistributionFee = distributionFee;
    }

    public String getChargingFee() {
        return ChargingFee;
    }

    public void setChargingFee(String chargingFee) {
        ChargingFee = chargingFee;
    }

    String ChargingFee;

    /**
     * Distance is stored as the text it was given; no unit or formatting is applied here.
     */
    String Distance;

    /**
     * IsFavorited is an int that reads 0 until it is set.
     */
    public int getIsFavorited() {
        return IsFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        IsFavorited = isFavorited;
    }

    int IsFavorited;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    String ShareUrl;
    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getTotalRate() {
        return TotalRate;
    }

    public void setTotalRate(String totalRate) {
        TotalRate = totalRate;
    }

    public String getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(String totalNum) {
        TotalNum = totalNum;
    }

    /**
     * TotalRate and TotalNum are Strings, unlike the int Rate and StoreRate, so compare them
     * numerically only after parsing.
     */
    String TotalRate;
    String TotalNum;

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    /**
     * Rate is an int that defaults to 0 and is separate from StoreRate; nothing here keeps the two
     * in step.
     */
    int Rate;



    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getCorporateName() {
        return CorporateName;
    }

    public void setCorporateName(String corporateName) {
        CorporateName = corporateName;
    }

    public String getOwnerCard() {
        return OwnerCard;
    }

    public void setOwnerCard(String ownerCard) {
        OwnerCard = ownerCard;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getBizLicenseNO() {
        return BizLicenseNO;
    }

    public void setBizLicenseNO(String bizLicenseNO) {
        BizLicenseNO = bizLicenseNO;
    }

    public String getIDCardNO() {
        return IDCardNO;
    }

    public void setIDCardNO(String IDCardNO) {
        this.IDCardNO = IDCardNO;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    /**
     * Longitude and latitude come back as Strings, or null when unset; parse both, for example
     * with Double.parseDouble, before using them as coordinates.
     */
    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public int getStoreRate() {
        return StoreRate;
    }

    public void setStoreRate(int storeRate) {
        StoreRate = storeRate;
    }

    /**
     * Collection and Browse are counts kept as text; a value like "12" must be parsed before it
     * can be incremented.
     */
    public String getCollection() {
        return Collection;
    }

    public void setCollection(String collection) {
        Collection = collection;
    }

    public String getBrowse() {
        return Browse;
    }

    public void setBrowse(String browse) {
        Browse = browse;
    }

    /**
     * State holds the review code as a String, so test it with "20".equals(getState()) rather than
     * against the int 20. StateDesp is set on its own and is not derived from State.
     */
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

    public String getStoreCategoryCode() {
        return StoreCategoryCode;
    }

    public void setStoreCategoryCode(String storeCategoryCode) {
        StoreCategoryCode = storeCategoryCode;
    }

    public String getStoreCategoryName() {
        return StoreCategoryName;
    }

    public void setStoreCategoryName(String storeCategoryName) {
        StoreCategoryName = storeCategoryName;
    }

    String  StoreName;
	/* 店长（负责人）姓名 */
	String OwnerName;
	/* 公司（企业）名称 */
	String  CorporateName;
	/* 负责人身份证号 */
	String  OwnerCard;
	/* 店铺详细地址 */
	String  Address;
	/* 手机 */
	String  Mobile;
	/* 电话 */
	String  TelPhone;
	/* 营业执照(或组织机构代码证)编号 */
	String  BizLicenseNO;
	/* 身份证号 */
	String  IDCardNO;
	/* 店铺介绍 */
	String  Content;
	/* 微店头像 */
	String  LogoUrl;
	/* 微店背景图 */
	String  PicUrl;
	/* 经度 */
	String  Lng;
	/* 纬度 */
	String  Lat;
	/* 店铺评级 */
	int  StoreRate;
	/* 店铺收藏数量 */
	String  Collection;
	/* 店铺浏览量 */
	String Browse;
	/* 状态 10 申请 ,20 已通过,30 未通过 */
	String  State;
	/* 状态说明 */
	String  StateDesp;
	/* 店铺类型编码 */
	String  StoreCategoryCode;
	/* 店铺类型名称 */
	String  StoreCategoryName;


}
