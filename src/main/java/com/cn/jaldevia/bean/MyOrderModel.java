/*
 * Holds four int order counters, each with a getter and setter and each 0 until set.
 */
package com.cn.jaldevia.bean;

/**
 * 我的订单模块顶部
 */

public class MyOrderModel {
    /**
     * ints cannot be null, so a counter the caller never set reads the same as a real count of
     * zero.
     */
    int DFKOrderNum,DFHOrderNum,DSHOrderNum,CommentOrderNum;

    public int getDFKOrderNum() {
        return DFKOrderNum;
    }

    /**
     * this. is needed because the parameter repeats the field name exactly; setCommentOrderNum's
     * parameter differs in case, so it assigns without this.
     */
    public void setDFKOrderNum(int DFKOrderNum) {
        this.DFKOrderNum = DFKOrderNum;
    }

    public int getDFHOrderNum() {
        return DFHOrderNum;
    }

    public void setDFHOrderNum(int DFHOrderNum) {
        this.DFHOrderNum = DFHOrderNum;
    }

    public int getDSHOrderNum() {
        return DSHOrderNum;
    }

    public void setDSHOrderNum(int DSHOrderNum) {
        this.DSHOrderNum = DSHOrderNum;
    }

    public int getCommentOrderNum() {
        return CommentOrderNum;
    }

    public void setCommentOrderNum(int commentOrderNum) {
        CommentOrderNum = commentOrderNum;
    }

}
