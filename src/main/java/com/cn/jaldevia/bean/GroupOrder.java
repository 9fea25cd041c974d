package com.cn.jaldevia.bean;

/**
 * An open group of a group-buy product: the buyer who opened it, its order number and the
 * seconds left (GroupTimeInterval).
 */
public class GroupOrder {
    String No;
    String BuyerAvatar;
    String BuyerNickname;
    String EndDateTime;
    /**
     * Whole seconds, held apart from the EndDateTime string.
     */
    int GroupTimeInterval;

    public String getNo() {
        return No;
    }

    public String getBuyerAvatar() {
        return BuyerAvatar;
    }

    public String getBuyerNickname() {
        return BuyerNickname;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public int getGroupTimeInterval() {
        return GroupTimeInterval;
    }
}
