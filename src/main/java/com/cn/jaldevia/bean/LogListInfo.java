package com.cn.jaldevia.bean;

/**
 * One balance or points log entry. OperateKey 1 is income, -1 spending.
 */
public class LogListInfo {
    String ChargeTypeDesp;
    String LogTime;
    String ChargeAmount;
    /**
     * The sign of ChargeAmount comes from this key, not from the string.
     */
    int OperateKey;

    public String getChargeTypeDesp() {
        return ChargeTypeDesp;
    }

    public String getLogTime() {
        return LogTime;
    }

    public String getChargeAmount() {
        return ChargeAmount;
    }

    public int getOperateKey() {
        return OperateKey;
    }
}
