/*
 * Summarizes a store cart: an int item Number plus SumPrice and DiffChargingFee kept as Strings,
 * each with a plain getter and setter. Number reads 0 when unset.
 */
package com.cn.jaldevia.bean;

public class StoreCart {
    int Number;
    String SumPrice;

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }



    public String getDiffChargingFee() {
        return DiffChargingFee;
    }

    public void setDiffChargingFee(String diffChargingFee) {
        DiffChargingFee = diffChargingFee;
    }

    String DiffChargingFee;
}
