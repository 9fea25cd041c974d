/*
 * Pairs a bank type id with its name, both strings that stay null until set.
 */
package com.cn.jaldevia.bean;

public class BankTypeList {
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
