/*
 * Holds one flash-sale event: its ID, title, start and end times as text, an int state code, a
 * state description, an interval, a background image and the list of sale products. The product
 * list starts as an empty ArrayList, so getSecKillProductList does not return null unless null is
 * set explicitly. All other members are plain fields behind a getter and setter.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class SecKill {
    String Id;      //秒杀活动ID
    String Title;   //活动名称
    /**
     * BeginTime and EndTime are Strings, so ordering or countdowns need parsing by the caller, and
     * nothing here checks that BeginTime comes before EndTime.
     */
    String BeginTime;//活动开始时间
    String EndTime; //活动结束时间
    /**
     * State is a primitive int, so an unset event reads as 0, a value not in the listed codes.
     */
    int State;      //活动状态，--2未生效，-1 预热, 1 生效中, 2已结束, 4活动内容已变更, 9已停止
    String StateDesp;    //活动状态描述
    /**
     * The interval reads 0 when unset, and the field carries no unit.
     */
    int PromotionTimeInterval; //时间间隔

    List<SecKillProductListInfo> SecKillProductList=new ArrayList<SecKillProductListInfo>();

    public int getPromotionTimeInterval() {
        return PromotionTimeInterval;
    }

    public void setPromotionTimeInterval(int promotionTimeInterval) {
        PromotionTimeInterval = promotionTimeInterval;
    }

    public String getBgImage() {
        return BgImage;
    }

    public void setBgImage(String bgImage) {
        BgImage = bgImage;
    }

    String BgImage; //活动列表页面背景
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getStateDesp() {
        return StateDesp;
    }

    public void setStateDesp(String stateDesp) {
        StateDesp = stateDesp;
    }

    public List<SecKillProductListInfo> getSecKillProductList() {
        return SecKillProductList;
    }

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through the getter, and passing null replaces the empty default.
     */
    public void setSecKillProductList(List<SecKillProductListInfo> secKillProductList) {
        SecKillProductList = secKillProductList;
    }

}
