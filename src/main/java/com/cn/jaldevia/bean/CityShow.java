/*
 * Groups cities under one Name, such as "C" above with a single city. Citys starts as an empty
 * list, and setCitys stores the caller's list itself.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class CityShow {
    /**
     * Name : C
     * Citys : [{"Name":"长春","Code":"11040","SpellFirst":"CC"}]
     */

    String Name;
    List<City> Citys = new ArrayList<City>();

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<com.cn.jaldevia.bean.City> getCitys() {
        return Citys;
    }

    public void setCitys(List<com.cn.jaldevia.bean.City> Citys) {
        this.Citys = Citys;
    }
}
