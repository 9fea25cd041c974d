/*
 * Carries a user's certification state and bank payout details: an int Certification code, phone,
 * real name, ID card, opening bank, mobile, account name, card number, bank type and its
 * description, plus a list of bank types. Getters and setters only move values in and out.
 * BankTypeList starts as an empty ArrayList, so it stays non-null until a setter passes null.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class UserCertificationInfo {

	/* 认证 0 未认证 10 待认证 20 审核中 40认证失败 50认证已上传信息 60认证已修改凭证 70认证完成 */
	int Certification;

	public List<BankTypeList> getBankTypeList() {
		return BankTypeList;
	}

	public void setBankTypeList(List<BankTypeList> bankTypeList) {
		BankTypeList = bankTypeList;
	}

	List<BankTypeList> BankTypeList = new ArrayList<BankTypeList>();

	/**
	 * An unset Certification reads 0, the same value as the not-certified code, so a missing value
	 * looks like 0.
	 */
	public int getCertification() {
		return Certification;
	}

	public void setCertification(int certification) {
		Certification = certification;
	}

	/* 电话号码 */
	String Phone;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/* 真实姓名 */
	String RealName;
	/* 身份证号码 */
	String IDCard;

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public String getOpenBank() {
		return OpenBank;
	}

	public void setOpenBank(String openBank) {
		OpenBank = openBank;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/* 开户行 */
	String OpenBank;
	/* 手机号码 */
	String Mobile;
	/* 银行户名 */
	String BankAccount;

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

	/**
	 * BankType is a String code such as "10", unlike the int Certification above.
	 */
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

	/* 银行账号 */
	String CardNo;
	/* 银行类型 10 储蓄卡 20 信用卡 */
	String BankType;
	/* 银行类型描述 */
	String BankTypeDesp;

}
