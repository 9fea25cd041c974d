/*
 * Holds an account's balance figures as strings, set and read through plain accessors with no
 * parsing or checks. Implementing Serializable lets the whole object be written out as one unit.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	/**
	 * {"AmountIC":"0",
	 * "CommissonIC":"0",
	 * "UpGradeIC":"0",
	 * "StoreIC":"0",
	 * "Amount":"0",
	 * "Integral":"850"
	 * }
	 */
    String AmountIC;
    /**
     * Like every field here it is a String, so a figure such as the sample's "850" for Integral
     * must be parsed by the caller before any arithmetic; an unset field stays null.
     */
    String CommissonIC;
    String UpGradeIC;
    String StoreIC;
    String Amount;
    String Integral;

    public String getAmountIC() {
        return AmountIC;
    }

    public void setAmountIC(String amountIC) {
        AmountIC = amountIC;
    }

    public String getCommissonIC() {
        return CommissonIC;
    }

    public void setCommissonIC(String commissonIC) {
        CommissonIC = commissonIC;
    }

    public String getUpGradeIC() {
        return UpGradeIC;
    }

    public void setUpGradeIC(String upGradeIC) {
        UpGradeIC = upGradeIC;
    }

    public String getStoreIC() {
        return StoreIC;
    }

    public void setStoreIC(String storeIC) {
        StoreIC = storeIC;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }
}
