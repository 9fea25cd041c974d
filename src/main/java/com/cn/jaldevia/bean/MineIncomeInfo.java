/*
 * Holds one income record as six String fields with getter/setter pairs. The field note says every
 * kind of income shares these fields. The amount is a String, so a caller that totals several
 * records must parse each one.
 */
package com.cn.jaldevia.bean;

/**我的所有收益
 */

public class MineIncomeInfo {
    String Id,ChargeAmount,OperateKey,OperateKeyDesp,ChargeTypeDesp,LogTime;
    //各种收益相同的字段

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Returns the amount as text, null when unset.
     */
    public String getChargeAmount() {
        return ChargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        ChargeAmount = chargeAmount;
    }

    /**
     * OperateKey and OperateKeyDesp are stored separately, and setting one does not change the
     * other.
     */
    public String getOperateKey() {
        return OperateKey;
    }

    public void setOperateKey(String operateKey) {
        OperateKey = operateKey;
    }

    public String getOperateKeyDesp() {
        return OperateKeyDesp;
    }

    public void setOperateKeyDesp(String operateKeyDesp) {
        OperateKeyDesp = operateKeyDesp;
    }

    public String getChargeTypeDesp() {
        return ChargeTypeDesp;
    }

    public void setChargeTypeDesp(String chargeTypeDesp) {
        ChargeTypeDesp = chargeTypeDesp;
    }

    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String logTime) {
        LogTime = logTime;
    }

}
