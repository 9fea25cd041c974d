package com.cn.jaldevia.bean;

/**
 * The payment in progress, kept on App for the result screen: order number, amount, pay type and
 * the tag of the screen it came from.
 */
public class PayBody {
    /**
     * Every field is a mutable string, so one object can be filled step by step.
     */
    String No;
    String Amount;
    String PayType;
    String From;

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }
}
