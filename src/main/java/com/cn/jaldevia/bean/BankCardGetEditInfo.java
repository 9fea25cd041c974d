/*
 * Bundles a list of bank types with one bank card, both created empty at construction, so the
 * getters return non-null until a setter stores null. Setters keep the passed objects, not copies.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class BankCardGetEditInfo {
    List<BankTypeList> BankTypeList = new ArrayList<>();
    BankCardInfo BankBack = new BankCardInfo();

    public List<com.cn.jaldevia.bean.BankTypeList> getBankTypeList() {
        return BankTypeList;
    }

    public void setBankTypeList(List<com.cn.jaldevia.bean.BankTypeList> bankTypeList) {
        BankTypeList = bankTypeList;
    }

    public BankCardInfo getBankBack() {
        return BankBack;
    }

    public void setBankBack(BankCardInfo bankBack) {
        BankBack = bankBack;
    }

}
