/*
 * Holds one financing entry as package-private fields, each with a plain public getter and setter.
 * No method checks, converts or derives anything. Amounts and integral values stay as the Strings
 * supplied, while TagId and Ratio are ints that read 0 when never set. Fields are declared in two
 * blocks, one near the top and one in the middle, so check both when adding or renaming one.
 */
package com.cn.jaldevia.bean;

/**
 * The accessors follow JavaBeans naming, so their property names are lower-camel (userIntegral)
 * while the fields stay capitalised (UserIntegral); code that maps fields directly sees the
 * capitalised names.
 */
public class FinancingBean

{

	public String getUserIntegral() {
		return UserIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		UserIntegral = userIntegral;
	}

	public String getProfitIntegral() {
		return ProfitIntegral;
	}

	public void setProfitIntegral(String profitIntegral) {
		ProfitIntegral = profitIntegral;
	}

	public String getExpireDate() {
		return ExpireDate;
	}

	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}

	String InvestmentIntegral;
	String InvestedAmount;
	String UserIntegral;
	String ProfitIntegral;
	String ExpireDate;
	String Id;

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

	public int getTagId() {
		return TagId;
	}

	public void setTagId(int tagId) {
		TagId = tagId;
	}

	public String getTagIdDesp() {
		return TagIdDesp;
	}

	public void setTagIdDesp(String tagIdDesp) {
		TagIdDesp = tagIdDesp;
	}

	public int getRatio() {
		return Ratio;
	}

	public void setRatio(int ratio) {
		Ratio = ratio;
	}

	public String getMinIntegral() {
		return MinIntegral;
	}

	public void setMinIntegral(String minIntegral) {
		MinIntegral = minIntegral;
	}

	public String getTotalIntegral() {
		return TotalIntegral;
	}

	public void setTotalIntegral(String totalIntegral) {
		TotalIntegral = totalIntegral;
	}

	String Name;
	String Grade;
	String GradeName;
	String Term;
	String Profit;
	/**
	 * Being ints, TagId and Ratio cannot express an absent value: an unset bean reports 0, the
	 * same as an explicit 0.
	 */
	int TagId;
	String TagIdDesp;
	int Ratio;
	String MinIntegral;
	String TotalIntegral;

	public String getInvestmentIntegral() {
		return InvestmentIntegral;
	}

	public void setInvestmentIntegral(String investmentIntegral) {
		InvestmentIntegral = investmentIntegral;
	}

	public String getInvestedAmount() {
		return InvestedAmount;
	}

	public void setInvestedAmount(String investedAmount) {
		InvestedAmount = investedAmount;
	}
}
