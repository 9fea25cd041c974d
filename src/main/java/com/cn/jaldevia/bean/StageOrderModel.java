/*
 * Carries four order counts as ints (OrderNum, UnNum, CanNum and FinishNum), each read and written
 * through a plain getter and setter. A count that is never set reads as 0, so it cannot be told
 * apart from a real zero.
 */
package com.cn.jaldevia.bean;

public class StageOrderModel {
    int OrderNum;
    int UnNum;
    int CanNum;
    int FinishNum;

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getUnNum() {
        return UnNum;
    }

    public void setUnNum(int unNum) {
        UnNum = unNum;
    }

    public int getCanNum() {
        return CanNum;
    }

    public void setCanNum(int canNum) {
        CanNum = canNum;
    }

    public int getFinishNum() {
        return FinishNum;
    }

    public void setFinishNum(int finishNum) {
        FinishNum = finishNum;
    }
}
