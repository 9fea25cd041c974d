/*
 * Holds one shipping address record: consignee, region text and its code, street address, mobile,
 * a default flag, an id, and the real name, ID card number and front and back ID card pictures.
 * Its getters and setters only read and write the matching field, with no checks or derived
 * values. It implements Serializable, and every field is a String or a boolean, so an instance can
 * be written out with Java serialization as it is.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/**
 * Des:地址 
 */
public class ShopReceivingAddress implements Serializable {

    /*收件人姓名*/
    private String Consignee;
    /*地区*/
    private String Region;
    /*地区code*/
    private String RegionCode;

    /*详细地址*/
    private String Address;
    /*收货人手机号码*/
    private String Mobile;

    /**
     * The ID card picture fields are plain Strings that hold whatever the caller sets; nothing
     * here loads or checks an image.
     */
    public String getIDCardPicZm() {
        return IDCardPicZm;
    }
    public void setIDCardPicZm(String IDCardPicZm) {
        this.IDCardPicZm = IDCardPicZm;
    }
    /**
     *身份证照正面
     */
    private String IDCardPicZm;
    public String getIDCardPicFm() {
        return IDCardPicFm;
    }
    public void setIDCardPicFm(String IDCardPicFm) {
        this.IDCardPicFm = IDCardPicFm;
    }
    /*
    *身份证照反面
     */
    private String IDCardPicFm;

    /*id*/
    private String Id;
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    /**
     * 是否是默认地址，true代表是，反之不是
     */
    private boolean IsDefault;

    /**
     * A new instance reports false here until setIsDefault(true) is called. The is-prefix plus the
     * field name makes the bean property name isDefault for both this getter and setIsDefault.
     */
    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getRegionCode() {
        return RegionCode;
    }

    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    /*真实姓名*/
    private String RealName;
    /*身份证*/
    private String IDCard;

}
