/*
 * Holds a withdrawal record and the user's point and commission figures: a number, the requested
 * amount, fee and actual arrival amounts, points taken, weekly and available points, a ratio,
 * commission, a deposit link and the linked bank card. Every amount and ratio is a String, so any
 * arithmetic needs parsing first, and the accessors do no conversion. It implements Serializable,
 * and serializing it also serializes BankBack when that is non-null.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class WithdrawalsInfo implements Serializable {
    String No;
    /**
     * Money values are text, so "100" + "2" gives "1002"; parse them, for example into BigDecimal,
     * before adding or comparing.
     */
    String TakeAmount;
    String AmountIC;
    String DepositCommisson;
    String DepositUrl;
    String TakeIntegral;
    String RealArrivalAmount;
    String CounterAmount;

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getTakeAmount() {
        return TakeAmount;
    }

    public void setTakeAmount(String takeAmount) {
        TakeAmount = takeAmount;
    }

    public String getAmountIC() {
        return AmountIC;
    }

    public void setAmountIC(String amountIC) {
        AmountIC = amountIC;
    }

    public String getDepositCommisson() {
        return DepositCommisson;
    }

    public void setDepositCommisson(String depositCommisson) {
        DepositCommisson = depositCommisson;
    }

    public String getDepositUrl() {
        return DepositUrl;
    }

    public void setDepositUrl(String depositUrl) {
        DepositUrl = depositUrl;
    }

    public String getTakeIntegral() {
        return TakeIntegral;
    }

    public void setTakeIntegral(String takeIntegral) {
        TakeIntegral = takeIntegral;
    }

    public String getRealArrivalAmount() {
        return RealArrivalAmount;
    }

    public void setRealArrivalAmount(String realArrivalAmount) {
        RealArrivalAmount = realArrivalAmount;
    }

    public String getCounterAmount() {
        return CounterAmount;
    }

    public void setCounterAmount(String counterAmount) {
        CounterAmount = counterAmount;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getWeekIntegral() {
        return WeekIntegral;
    }

    public void setWeekIntegral(String weekIntegral) {
        WeekIntegral = weekIntegral;
    }

    public String getEveryRatio() {
        return EveryRatio;
    }

    public void setEveryRatio(String everyRatio) {
        EveryRatio = everyRatio;
    }

    public String getWeekCanIntegral() {
        return WeekCanIntegral;
    }

    public void setWeekCanIntegral(String weekCanIntegral) {
        WeekCanIntegral = weekCanIntegral;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    String Integral;
    String WeekIntegral;
    /**
     * EveryRatio is a String; convert it before multiplying any amount by it.
     */
    String EveryRatio;
    String WeekCanIntegral;
    String Commission;
    /**
     * BankBack stays null until setBankBack is called. For Java serialization to succeed with a
     * card set, BankCardInfo must also be Serializable.
     */
    BankCardInfo BankBack=null;

    public BankCardInfo getBankBack() {
        return BankBack;
    }

    public void setBankBack(BankCardInfo bankBack) {
        BankBack = bankBack;
    }
}
