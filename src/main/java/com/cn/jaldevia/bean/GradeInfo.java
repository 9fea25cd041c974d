package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A member grade: its number, name, the amount to pay to reach it and its rights.
 */
public class GradeInfo {
    String Grade;
    String GradeName;
    String UpGradeAmount;
    /**
     * Starts as an empty list, so a grade without rights still yields a list.
     */
    List<MenuInfo> EquityList = new ArrayList<>();

    public String getGrade() {
        return Grade;
    }

    public String getGradeName() {
        return GradeName;
    }

    public String getUpGradeAmount() {
        return UpGradeAmount;
    }

    public List<MenuInfo> getEquityList() {
        return EquityList;
    }
}
