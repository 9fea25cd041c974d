/*
 * Holds a grade, its text and its discount as strings and is Serializable. GradeDiscount holds a
 * decimal such as "0.96" that callers must parse, and nothing ties it to Grade.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
	/**
	 * {
	 * "Grade": "1",
	 * "GradeDesp": "二级",
	 * "GradeDiscount": "0.96"
	 * }
	 */

    String Grade;
    String GradeDesp;
    String GradeDiscount;


    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getGradeDesp() {
        return GradeDesp;
    }

    public void setGradeDesp(String gradeDesp) {
        GradeDesp = gradeDesp;
    }

    public String getGradeDiscount() {
        return GradeDiscount;
    }

    public void setGradeDiscount(String gradeDiscount) {
        GradeDiscount = gradeDiscount;
    }
}
