/*
 * Holds one bank card's details, mostly as strings, with IsDefault kept as an int. It is
 * Serializable, so the card can be passed whole.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
	/**
	 * {
	 * "Id": "1",
	 * "IsDefault": 1,
	 * "BankType": "1",
	 * "BankTypeDesp": "招商银行",
	 * "BankImage": "/wwwroot/dfdf",
	 * "OpenBank": "郑州市"
	 * }
	 */

    String Id;
    /**
     * IsDefault is an int, 1 in the sample above, and reads 0 if never set.
     */
    int IsDefault;
    /**
     * BankType is a string id, "1" in the sample, and BankTypeDesp is stored beside it; nothing
     * here keeps the two in step.
     */
    String BankType;
    String BankTypeDesp;
    String BankImage;
    /**
     * BankAccount, BankCardNo and IDCard do not appear in the sample, so they stay null unless set
     * explicitly.
     */
    String BankAccount;
    String BankCardNo;
    String OpenBank;
    String IDCard;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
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

    public String getBankImage() {
        return BankImage;
    }

    public void setBankImage(String bankImage) {
        BankImage = bankImage;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        BankCardNo = bankCardNo;
    }

    public String getOpenBank() {
        return OpenBank;
    }

    public void setOpenBank(String openBank) {
        OpenBank = openBank;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }
}
