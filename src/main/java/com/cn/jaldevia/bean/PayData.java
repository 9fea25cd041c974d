/*
 * Holds payment-request values as strings in two groups, as the field comments split them: signed
 * fields in the first group, and sign text with partner and seller ids in the second. The
 * accessors only store and return values, and the class builds no signature and checks none.
 */
package com.cn.jaldevia.bean;

public class PayData {
    //微信 将其值赋值签名
    String AppId;//AppId   appid
    String PartnerId;//商户账号    partnerid
    String PrepayId;//    预收款id  prepayid
    /**
     * Holds the value for the package key. package is a Java reserved word and cannot name a
     * field.
     */
    String PackAge;//扩展字段    package
    String TimeStamp;//时间戳    timestamp
    String NonceStr;//    随机字符串       noncestr
    /**
     * Every field starts null, and the setters accept any string, including null, without checks.
     */
    String Sign;//签名   sign
    //支付宝
    String SignText;//公文                          signText
    String Partner;//联盟合作者id       partner
    String SellerId;//收款方支付宝id      sellerId

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public String getSignText() {
        return SignText;
    }

    public void setSignText(String signText) {
        SignText = signText;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public void setPrepayId(String prepayId) {
        PrepayId = prepayId;
    }

    public String getPackAge() {
        return PackAge;
    }

    public void setPackAge(String packAge) {
        PackAge = packAge;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public void setNonceStr(String nonceStr) {
        NonceStr = nonceStr;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
