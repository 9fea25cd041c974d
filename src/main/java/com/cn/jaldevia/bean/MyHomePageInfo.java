/*
 * Carries the values shown on the member's own home page as Strings, plus Sex as an int, with a
 * getter/setter pair each. It overlaps MemberInfo in many fields but differs in types:
 * Certification here is a String, not an int. Nothing is computed or checked, and every String is
 * null until set.
 */
package com.cn.jaldevia.bean;

/**
 * 我的首页显示的数据如头像等级这些
 */

public class MyHomePageInfo {
    /**
     * Certification, FriendNum, FollowNum and FansNum are Strings, so a count needs parsing, and a
     * check against the noted value 1 must compare the text "1".
     */
    String Nickname,Phone,Avatar,Region,RegionCode,CreateTime,Personality,Certification,//1已实名认证
            FriendNum,FollowNum,FansNum;//好友数，关注数，粉丝数
    /**
     * Grade and GradeName are set separately and nothing keeps them consistent.
     */
    String Grade,GradeName;//等级
    /**
     * Reads 0 when never set; SexDesp is a separate field and is not derived from this value.
     */
    int Sex;//1,男
    String SexDesp;//男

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

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPersonality() {
        return Personality;
    }

    public void setPersonality(String personality) {
        Personality = personality;
    }

    /**
     * Returns a String; comparing it with == tests object identity in Java, so a text comparison
     * needs equals.
     */
    public String getCertification() {
        return Certification;
    }

    public void setCertification(String certification) {
        Certification = certification;
    }

    /**
     * Returns null, not "0", when no friend count was set.
     */
    public String getFriendNum() {
        return FriendNum;
    }

    public void setFriendNum(String friendNum) {
        FriendNum = friendNum;
    }

    public String getFollowNum() {
        return FollowNum;
    }

    public void setFollowNum(String followNum) {
        FollowNum = followNum;
    }

    public String getFansNum() {
        return FansNum;
    }

    public void setFansNum(String fansNum) {
        FansNum = fansNum;
    }
}
