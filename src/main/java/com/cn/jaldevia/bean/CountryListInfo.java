/*
 * Pairs a country id with its name, both strings left null until set.
 */
package com.cn.jaldevia.bean;

public class CountryListInfo {
    String Id;
    String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
