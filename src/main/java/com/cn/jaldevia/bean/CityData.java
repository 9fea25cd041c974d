/*
 * Carries three city lists: HotList and ZMList hold City entries directly, while CityList holds
 * CityShow groups that each wrap further City entries. All three start empty, and the setters
 * store the given list by reference.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class CityData {

    List<City> HotList = new ArrayList<City>();
    List<City> ZMList = new ArrayList<City>();
    List<CityShow> CityList = new ArrayList<CityShow>();

    public List<com.cn.jaldevia.bean.City> getHotList() {
        return HotList;
    }

    public void setHotList(List<com.cn.jaldevia.bean.City> hotList) {
        HotList = hotList;
    }

    public List<com.cn.jaldevia.bean.City> getZMList() {
        return ZMList;
    }

    public void setZMList(List<com.cn.jaldevia.bean.City> ZMList) {
        this.ZMList = ZMList;
    }

    public List<com.cn.jaldevia.bean.CityShow> getCityList() {
        return CityList;
    }

    public void setCityList(List<com.cn.jaldevia.bean.CityShow> cityList) {
        CityList = cityList;
    }
}
