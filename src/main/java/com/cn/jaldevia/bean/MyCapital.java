/*
 * Holds a member's amount and integral values, each paired with a URL, as four Strings that are
 * null until set.
 */
package com.cn.jaldevia.bean;

/**我的资金和积分
 */

public class MyCapital {
    String Amount,Integral,AmountUrl,IntegralUrl;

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

    /**
     * AmountUrl and IntegralUrl are independent of the values they sit beside; nothing checks that
     * they match.
     */
    public String getAmountUrl() {
        return AmountUrl;
    }

    public void setAmountUrl(String amountUrl) {
        AmountUrl = amountUrl;
    }

    public String getIntegralUrl() {
        return IntegralUrl;
    }

    public void setIntegralUrl(String integralUrl) {
        IntegralUrl = integralUrl;
    }

}
