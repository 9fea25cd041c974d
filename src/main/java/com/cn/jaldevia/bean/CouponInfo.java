/*
 * Holds one coupon's fields, nearly all as strings, and is Serializable so a coupon can be passed
 * whole. ReceiveState is the only int and reads 0 when unset.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	/**
	 * {
	 * "Id": "25438",
	 * "CouponName": "满9减5",
	 * "CouponValue": "5.00",
	 * "MinPrice": "9.00",
	 * "ReceiveState": 1,
	 * "CouponDate": "2015-09-04~2015-09-30",
	 * "CouponMinPrice": "满9可用",
	 * "GradeDesp": "",
	 * "EndDate": "2015-09-30"
	 * }
	 */

    String Id;
    String CouponName;
    /**
     * CouponValue and MinPrice are two-decimal strings, "5.00" and "9.00" in the sample, while
     * CouponMinPrice carries the matching label text. Nothing here derives one from the other, so
     * changing MinPrice leaves the label stale.
     */
    String CouponValue;
    String MinPrice;
    int ReceiveState;
    /**
     * CouponDate holds a start and an end joined by "~" in one string, and EndDate repeats the end
     * part separately; callers must split CouponDate themselves.
     */
    String CouponDate;
    String CouponMinPrice;
    String GradeDesp;
    String EndDate;

    public String getGradeDesp() {
        return GradeDesp;
    }

    public void setGradeDesp(String gradeDesp) {
        GradeDesp = gradeDesp;
    }

    public String getCouponMinPrice() {
        return CouponMinPrice;
    }

    public void setCouponMinPrice(String couponMinPrice) {
        CouponMinPrice = couponMinPrice;
    }

    public String getCouponDate() {
        return CouponDate;
    }

    public void setCouponDate(String couponDate) {
        CouponDate = couponDate;
    }

    public int getReceiveState() {
        return ReceiveState;
    }

    public void setReceiveState(int receiveState) {
        ReceiveState = receiveState;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String couponValue) {
        CouponValue = couponValue;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
}
