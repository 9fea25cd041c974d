/*
 * Holds one tracking step: AcceptTime in its raw text form, AcceptStation and a Remark. All are
 * Strings, stored and returned unchanged with no parsing.
 */
package com.cn.jaldevia.bean;

public class Traces {
	/* 时间，原始格式 */
	String AcceptTime;
	String AcceptStation;
	String Remark;
	public String getAcceptTime() {
		return AcceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}
	public String getAcceptStation() {
		return AcceptStation;
	}
	public void setAcceptStation(String acceptStation) {
		AcceptStation = acceptStation;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
}
