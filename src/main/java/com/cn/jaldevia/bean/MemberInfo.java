/*
 * Carries one member's profile, account, sharing, wallet and order-summary values as fields with a
 * getter/setter pair each and no logic. Most values, counts and amounts included, are Strings that
 * start null, so a caller doing arithmetic must parse them and guard against null. Certification,
 * IsPayPwd, CartCount and Sex are ints that read 0 when never set. The two nested order objects
 * start as null, unlike the pre-built nested objects in MallAllList, so every reader of them needs
 * a null check.
 */
package com.cn.jaldevia.bean;

/**
 * 用户信息
 */

public class MemberInfo {
    /**
     * Both values are Strings, not numbers; until set they are null, not zero.
     */
    String DirectSaleAmount,TeamTotalCount;//获取团队成员的直销金额和团队存在的下家的总人数和
    String UserId,Nickname,Phone,Grade,Avatar,Integral,Amount,GradeName;
    String ShareUrl,ShareDesp,ShareImg;//分享
    /**
     * Explicitly null, so getStageOrderModel returns null until setStageOrderModel is called.
     */
    StageOrderModel stageOrderModel = null;//继续收货的订单
    /**
     * An int that was never set reads 0, which cannot be told apart from a value set to 0 on
     * purpose.
     */
    int Certification,IsPayPwd;//证件认证1，支付密码
    /**
     * Plain int here; MyIntegral keeps its CartCount as a String, so the two are not
     * interchangeable without conversion.
     */
    int CartCount;

    /**
     * Starts null like stageOrderModel; no default MyOrderModel is created.
     */
    MyOrderModel OrderModel = null;

    /**
     * These counts are Strings, so comparing or summing them needs parsing first.
     */
    String BarCodeImg,CKCount,LMSCount,YYZXCount,InviterCount;
    //我的二维码
    String DirectInviterNickname,DirectInviterRealName,Region,RegionCode,QRCodeImg;
    // 我的信息
    String FansNum,FollowNum,Personality,CreateTime,Invited,TopInvited;
    /**
     * Sex and SexDesp are stored separately; setting one does not update the other, so a caller
     * that changes Sex must also set SexDesp to keep them matching.
     */
    int Sex;
    String SexDesp,RealName;//1,男
    //我的钱包
    String BankAccount,CardNo,IDCard,BankType,BankTypeDesp,OpenBank,PaymentCodeDate,PaymentCode;//现金帐户表
    //帮助
    String Distance;

    public String getDirectSaleAmount() {
        return DirectSaleAmount;
    }

    public void setDirectSaleAmount(String directSaleAmount) {
        DirectSaleAmount = directSaleAmount;
    }

    public String getTeamTotalCount() {
        return TeamTotalCount;
    }

    public void setTeamTotalCount(String teamTotalCount) {
        TeamTotalCount = teamTotalCount;
    }

    public int getIsPayPwd() {
        return IsPayPwd;
    }

    public void setIsPayPwd(int isPayPwd) {
        IsPayPwd = isPayPwd;
    }

    /**
     * May return null, since the field starts null and the setter accepts null.
     */
    public StageOrderModel getStageOrderModel() {
        return stageOrderModel;
    }

    /**
     * Uses this. because the parameter has the same name as the field; without it the assignment
     * would set the parameter to itself and leave the field unchanged.
     */
    public void setStageOrderModel(StageOrderModel stageOrderModel) {
        this.stageOrderModel = stageOrderModel;
    }

    /**
     * Returns null until setOrderModel has been called with a value.
     */
    public MyOrderModel getOrderModel() {
        return OrderModel;
    }

    public void setOrderModel(MyOrderModel orderModel) {
        OrderModel = orderModel;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getShareImg() {
        return ShareImg;
    }

    public void setShareImg(String shareImg) {
        ShareImg = shareImg;
    }

    public String getShareDesp() {
        return ShareDesp;
    }

    public void setShareDesp(String shareDesp) {
        ShareDesp = shareDesp;
    }
    /**
     * Held as a String alongside PaymentCodeDate; the two are set by separate calls and nothing
     * links them.
     */
    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public String getPaymentCodeDate() {
        return PaymentCodeDate;
    }

    public void setPaymentCodeDate(String paymentCodeDate) {
        PaymentCodeDate = paymentCodeDate;
    }

    public String getBarCodeImg() {
        return BarCodeImg;
    }

    public void setBarCodeImg(String barCodeImg) {
        BarCodeImg = barCodeImg;
    }

    public String getCKCount() {
        return CKCount;
    }

    /**
     * The parameter repeats the field's exact name, so this. is required here; setLMSCount,
     * setYYZXCount, setIDCard and setQRCodeImg follow the same pattern.
     */
    public void setCKCount(String CKCount) {
        this.CKCount = CKCount;
    }

    public String getLMSCount() {
        return LMSCount;
    }

    public void setLMSCount(String LMSCount) {
        this.LMSCount = LMSCount;
    }

    public String getYYZXCount() {
        return YYZXCount;
    }

    public void setYYZXCount(String YYZXCount) {
        this.YYZXCount = YYZXCount;
    }

    public String getInviterCount() {
        return InviterCount;
    }

    public void setInviterCount(String inviterCount) {
        InviterCount = inviterCount;
    }

    public String getDirectInviterNickname() {
        return DirectInviterNickname;
    }

    public void setDirectInviterNickname(String directInviterNickname) {
        DirectInviterNickname = directInviterNickname;
    }

    public String getDirectInviterRealName() {
        return DirectInviterRealName;
    }

    public void setDirectInviterRealName(String directInviterRealName) {
        DirectInviterRealName = directInviterRealName;
    }

    /**
     * Returns a String, null when unset, not a number.
     */
    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getBankType() {
        return BankType;
    }

    public void setBankType(String bankType) {
        BankType = bankType;
    }

    public String getBankTypeDesp() {
        return BankTypeDesp;
    }

    public void setBankTypeDesp(String bankTypeDesp) {
        BankTypeDesp = bankTypeDesp;
    }

    public String getOpenBank() {
        return OpenBank;
    }

    public void setOpenBank(String openBank) {
        OpenBank = openBank;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    /**
     * Returns 0 when no value was ever set.
     */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getSexDesp() {
        return SexDesp;
    }

    public void setSexDesp(String sexDesp) {
        SexDesp = sexDesp;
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

    public String getQRCodeImg() {
        return QRCodeImg;
    }

    public void setQRCodeImg(String QRCodeImg) {
        this.QRCodeImg = QRCodeImg;
    }

    public String getFansNum() {
        return FansNum;
    }

    public void setFansNum(String fansNum) {
        FansNum = fansNum;
    }

    public String getFollowNum() {
        return FollowNum;
    }

    public void setFollowNum(String followNum) {
        FollowNum = followNum;
    }

    public String getPersonality() {
        return Personality;
    }

    public void setPersonality(String personality) {
        Personality = personality;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getInvited() {
        return Invited;
    }

    public void setInvited(String invited) {
        Invited = invited;
    }

    public String getTopInvited() {
        return TopInvited;
    }

    public void setTopInvited(String topInvited) {
        TopInvited = topInvited;
    }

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

    /**
     * Int here, whereas MyHomePageInfo keeps Certification as a String, so a value moved between
     * the two needs converting.
     */
    public int getCertification() {
        return Certification;
    }

    public void setCertification(int certification) {
        Certification = certification;
    }

    /**
     * Amount is a String; callers parse it before any arithmetic, and it is null until set.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getCartCount() {
        return CartCount;
    }

    public void setCartCount(int cartCount) {
        CartCount = cartCount;
    }

}
