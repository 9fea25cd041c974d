/*
 * Holds one traveler's details: names, ID type and number, country, sex, birth date and mobile,
 * plus an ischeck flag. The accessors only read and write fields, with no validation. It
 * implements Serializable, and every field is a String or a boolean, so an instance can be
 * serialized as it is.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class TravelerInfo implements Serializable {
	/* 出行人Id:添加不用传Id修改必须传Id */
	String Id;
	/* 出行人 */
	String RealName;
	/*姓*/
	String LastName;
	/*名*/
	String FiistName;
	/* 证件类型 10 身份证 20 护照 */
	String IDType;
	/* 证件类型描述 */
	String  IDTypeDesp;
	/* 证件号码 */
	String  IDCard;
	/* 国籍/地区id */
	String  CountryID;
	/* 国籍/地区 名称 */
	String  CountryName;
	/* 性别：1男 2 女 */
	String  Sex;
	/* 性别名称 */
	String  SexDesp;
	/* 出生日期:yyyy-MM-dd */
	String  BrithDate;
	/* 手机号码 */
	String Mobile;



	/**
	 * ischeck starts false and changes only through setIscheck; no other method here reads or sets
	 * it.
	 */
	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	boolean ischeck =false;


	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getFiistName() {
		return FiistName;
	}

	public void setFiistName(String fiistName) {
		FiistName = fiistName;
	}

	/**
	 * IDType is a String code, so compare it with "10" or "20" as text. IDTypeDesp is stored
	 * separately and is not derived from it.
	 */
	public String getIDType() {
		return IDType;
	}

	public void setIDType(String IDType) {
		this.IDType = IDType;
	}

	public String getIDTypeDesp() {
		return IDTypeDesp;
	}

	public void setIDTypeDesp(String IDTypeDesp) {
		this.IDTypeDesp = IDTypeDesp;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getCountryID() {
		return CountryID;
	}

	public void setCountryID(String countryID) {
		CountryID = countryID;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	/**
	 * Sex is the text code "1" or "2". SexDesp is set on its own, so the two can disagree if only
	 * one of them is updated.
	 */
	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSexDesp() {
		return SexDesp;
	}

	public void setSexDesp(String sexDesp) {
		SexDesp = sexDesp;
	}

	public String getBrithDate() {
		return BrithDate;
	}

	/**
	 * The birth date is stored as given; nothing here checks that it follows the yyyy-MM-dd form.
	 */
	public void setBrithDate(String brithDate) {
		BrithDate = brithDate;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}



}
