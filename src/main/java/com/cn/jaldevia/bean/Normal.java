package com.cn.jaldevia.bean;

/**
 * The bare API answer: err and msg only.
 */
public class Normal {
    /**
     * err is a string, and the screens shown treat "0" as success.
     */
    String err;
    String msg;

    public String getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
