/*
 * Holds the signed-in user's profile: id, certification, phone, nickname, share tag, grade and
 * grade name, avatar, login time, a system message flag and a verification code. Every accessor is
 * plain except getVerifiCode, which turns a null code into an empty string.
 */
package com.cn.jaldevia.bean;

public class UserInfo {
	String UserId;

	public String getUserId() {
		return UserId;
	}
	/**
	 * Certification is a String here, while UserCertificationInfo keeps it as an int.
	 */
	public String getCertification() {
		return Certification;
	}
	public void setCertification(String certification) {
		Certification = certification;
	}
	String Certification;
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getShareTag() {
		return ShareTag;
	}
	public void setShareTag(String shareTag) {
		ShareTag = shareTag;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}

	String Phone;
	String Nickname;
	String ShareTag;
	String Grade;
	String GradeName;

	public int getIsSysMsg() {
		return IsSysMsg;
	}

	public void setIsSysMsg(int isSysMsg) {
		IsSysMsg = isSysMsg;
	}

	int IsSysMsg;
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
	public String getLoginTime() {
		return LoginTime;
	}
	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}
	String Avatar;
	String LoginTime;
	/**
	 * This getter writes to the field: a null code is replaced by "" and stays "" afterwards, so
	 * callers never receive null. A code such as "1234" is returned unchanged.
	 */
	public String getVerifiCode() {
		if(VerifiCode==null || VerifiCode.equals("")){
			VerifiCode="";
		}
		return VerifiCode;
	}
	public void setVerifiCode(String verifiCode) {
		VerifiCode = verifiCode;
	}
	/*验证码*/
	String VerifiCode;
}
