/*
 * Carries one financing order record as fifteen String fields behind plain getters and setters,
 * with no parsing or checks. Unlike FinancingBean, every value here is a String, including TagId,
 * so a missing value reads as null rather than 0. Callers that need numbers or times must parse
 * EndTime, CreateTime and the integral fields themselves.
 */
package com.cn.jaldevia.bean;

public class FinancingOrderInfo {
	String No;
	String Name;
	String Grade;
	String GradeName;
	String Term;
	String Profit;
	String TagId;
	String TagIdDesp;
	/**
	 * State and StateDesp are set independently, and nothing here keeps the description matched to
	 * the state value.
	 */
	String State;
	String StateDesp;
	String BuyIntegral;
	String IncomeIntegral;
	/**
	 * TotalIntegral is not computed from BuyIntegral and IncomeIntegral; it holds whatever the
	 * setter was given.
	 */
	String TotalIntegral;
	String EndTime;
	String CreateTime;
	
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getTerm() {
		return Term;
	}
	public void setTerm(String term) {
		Term = term;
	}
	public String getProfit() {
		return Profit;
	}
	public void setProfit(String profit) {
		Profit = profit;
	}
	public String getTagId() {
		return TagId;
	}
	public void setTagId(String tagId) {
		TagId = tagId;
	}
	public String getTagIdDesp() {
		return TagIdDesp;
	}
	public void setTagIdDesp(String tagIdDesp) {
		TagIdDesp = tagIdDesp;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getStateDesp() {
		return StateDesp;
	}
	public void setStateDesp(String stateDesp) {
		StateDesp = stateDesp;
	}
	public String getBuyIntegral() {
		return BuyIntegral;
	}
	public void setBuyIntegral(String buyIntegral) {
		BuyIntegral = buyIntegral;
	}
	public String getIncomeIntegral() {
		return IncomeIntegral;
	}
	public void setIncomeIntegral(String incomeIntegral) {
		IncomeIntegral = incomeIntegral;
	}
	public String getTotalIntegral() {
		return TotalIntegral;
	}
	public void setTotalIntegral(String totalIntegral) {
		TotalIntegral = totalIntegral;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
	
}
