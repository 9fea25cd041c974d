/*
 * Read-only holder for one income log entry, with amounts and dates kept as strings and a list of
 * source images.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One income entry. OperateKey 1 is income, anything else an outflow.
 */
public class IncomeListBean {
    String InComeTitle;
    String LogTime;
    String InComeType;
    String InComeTypeDesp;
    String OptPrice;
    String ChargeAmount;
    String EntryStateDesp;
    String InviterNickName;
    /**
     * Defaults to 0 if never set, which is not 1 and so counts as an outflow.
     */
    int OperateKey;
    /**
     * Starts as an empty list, and the getter hands out this same list, so a caller's changes
     * alter the entry.
     */
    List<String> InComeFromImageList = new ArrayList<>();

    public String getInComeTitle() {
        return InComeTitle;
    }

    public String getLogTime() {
        return LogTime;
    }

    public String getInComeType() {
        return InComeType;
    }

    public String getInComeTypeDesp() {
        return InComeTypeDesp;
    }

    public String getOptPrice() {
        return OptPrice;
    }

    public String getChargeAmount() {
        return ChargeAmount;
    }

    public String getEntryStateDesp() {
        return EntryStateDesp;
    }

    public String getInviterNickName() {
        return InviterNickName;
    }

    public int getOperateKey() {
        return OperateKey;
    }

    public List<String> getInComeFromImageList() {
        return InComeFromImageList;
    }
}
