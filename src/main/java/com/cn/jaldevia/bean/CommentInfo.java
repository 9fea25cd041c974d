/*
 * Holds one comment with author and buyer identity fields, text, rating, praise count, time and
 * attached images. Every string field is public and also has a getter and setter, so both routes
 * touch the same value. ImageList alone has package access and is reached from other packages only
 * through its accessors.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class CommentInfo {
    public String UserId;
    public String UserAvatar;
    public String UserNickname;
    public String BuyerId;
    public String BuyerAvatar;
    public String BuyerNickname;
    public String Id;
    public String Content;
    /**
     * Rate and PraiseNum are strings, so parse them before averaging or counting. For example,
     * rates "4" and "5" average to 4.5 only after conversion, since concatenating them gives "45".
     */
    public String Rate;
    public String PraiseNum;
    public String CreateTime;
    ArrayList<ImageList> ImageList = new ArrayList<>();

    public String getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        PraiseNum = praiseNum;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getUserNickname() {
        return UserNickname;
    }

    public void setUserNickname(String userNickname) {
        UserNickname = userNickname;
    }

    public String getBuyerId() {
        return BuyerId;
    }

    public void setBuyerId(String buyerId) {
        BuyerId = buyerId;
    }

    public String getBuyerAvatar() {
        return BuyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        BuyerAvatar = buyerAvatar;
    }

    public String getBuyerNickname() {
        return BuyerNickname;
    }

    public void setBuyerNickname(String buyerNickname) {
        BuyerNickname = buyerNickname;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public ArrayList<com.cn.jaldevia.bean.ImageList> getImageList() {
        return ImageList;
    }

    /**
     * Stores the caller's list itself. The field starts as an empty list, so getImageList returns
     * non-null unless null is set here.
     */
    public void setImageList(ArrayList<com.cn.jaldevia.bean.ImageList> imageList) {
        ImageList = imageList;
    }


}
