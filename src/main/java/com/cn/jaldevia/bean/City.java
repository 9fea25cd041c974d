/*
 * Holds one city's name, code and SpellFirst as strings, as in the sample above where Code is
 * "16010" and SpellFirst "BJ". Because Code stays a string, leading zeros would survive.
 */
package com.cn.jaldevia.bean;

public class City {
    /**
     * Name : 北京
     * Code : 16010
     * SpellFirst : BJ
     */

    String Name;
    String Code;
    String SpellFirst;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getSpellFirst() {
        return SpellFirst;
    }

    public void setSpellFirst(String SpellFirst) {
        this.SpellFirst = SpellFirst;
    }
}
