/*
 * Holds one store's record: fees, rating, owner and contact fields, location, audit and open
 * state, category and a share link. Every field but Rate is a String, so amounts such as
 * ChargingFee "0.00" must be parsed before use, and an unset field is null. Each state code sits
 * beside a matching Desp string, and nothing here keeps the pair in step, so callers that change
 * one must set the other.
 */
package com.cn.jaldevia.bean;

public class ConvenienceStore {

    /**
     * DistributionFee : 0
     * ChargingFee : 0.00
     * StoreId : 1
     * Distance : 企业
     * TotalRate : 5.0
     * TotalNum : 0
     * Rate : 5
     * OwnerName : 0
     * CorporateName : 0
     * OwnerCard : 0
     * RegionCode : 4102
     * StoreRate :
     * AuditState : 1
     * AuditStateDesp : 审核通过
     * Collection : 0
     * Browse : 0
     * State : 0
     * StateDesp : 关闭
     * StoreCategoryCode : NONE
     * StoreCategoryName : 默认分类
     */

    String DistributionFee;
    String ChargingFee;
    String StoreId;
    String Distance;
    String TotalRate;
    String TotalNum;
    /**
     * Rate is the one int field, 5 in the sample above, and reads 0 when never set. TotalRate
     * keeps a decimal string such as "5.0"; the two are stored separately and neither is computed
     * from the other.
     */
    int Rate;
    /**
     * StoreName, Address, Mobile, TelPhone, BizLicenseNO, IDCardNO, Content, LogoUrl, PicUrl, Lng,
     * Lat and ShareUrl are not in the sample above, so they remain null until their setters run.
     */
    String StoreName;
    String OwnerName;
    String CorporateName;
    String OwnerCard;
    String Address;
    String Mobile;
    String TelPhone;
    String BizLicenseNO;
    String IDCardNO;
    String Content;
    String LogoUrl;
    String PicUrl;
    /**
     * Lng and Lat are separate strings. Converting them with Double.parseDouble throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    String Lng;
    String Lat;
    String RegionCode;
    String StoreRate;
    /**
     * The state code fields are short strings such as "1" and "0" in the sample, so compare them
     * with equals, not ==.
     */
    String AuditState;
    String AuditStateDesp;
    /**
     * Collection and Browse are counts kept as strings, "0" in the sample. Incrementing one means
     * parsing, adding one and storing the string back, so "0" becomes "1".
     */
    String Collection;
    String Browse;
    String State;
    String StateDesp;
    /**
     * StoreCategoryCode holds a code string ("NONE" in the sample) and StoreCategoryName its
     * matching name; the two are set independently.
     */
    String StoreCategoryCode;
    String StoreCategoryName;
    String ShareUrl;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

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

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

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

    public String getRegionCode() {
        return RegionCode;
    }

    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public String getStoreRate() {
        return StoreRate;
    }

    public void setStoreRate(String storeRate) {
        StoreRate = storeRate;
    }

    public String getAuditState() {
        return AuditState;
    }

    public void setAuditState(String auditState) {
        AuditState = auditState;
    }

    public String getAuditStateDesp() {
        return AuditStateDesp;
    }

    public void setAuditStateDesp(String auditStateDesp) {
        AuditStateDesp = auditStateDesp;
    }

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
}
