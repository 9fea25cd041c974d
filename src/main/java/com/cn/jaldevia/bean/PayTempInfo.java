/*
 * Holds five display strings for a pending payment (merchant name, device name, amount, paying
 * bank's name and bank icon address), each read and written through a plain getter and setter pair
 * with no checks or conversion.
 */
package com.cn.jaldevia.bean;

public class PayTempInfo {
    String Mechant_name;
    String Device_name;
    /**
     * amount is a String, so any arithmetic needs the caller to parse it, and a null or
     * non-numeric value is stored unchanged.
     */
    String amount;
    String Pay_bankName;
    String bankiconurl;

    /**
     * The accessor names start lowercase after get/set while the fields keep a capital first
     * letter, so bean-property tools see mechant_name while field-based tools see Mechant_name.
     */
    public String getMechant_name() {
        return Mechant_name;
    }

    public void setMechant_name(String mechant_name) {
        Mechant_name = mechant_name;
    }

    public String getDevice_name() {
        return Device_name;
    }

    public void setDevice_name(String device_name) {
        Device_name = device_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_bankName() {
        return Pay_bankName;
    }

    public void setPay_bankName(String pay_bankName) {
        Pay_bankName = pay_bankName;
    }

    public String getBankiconurl() {
        return bankiconurl;
    }

    public void setBankiconurl(String bankiconurl) {
        this.bankiconurl = bankiconurl;
    }
}
