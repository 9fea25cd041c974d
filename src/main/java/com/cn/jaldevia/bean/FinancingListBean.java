/*
 * Groups FinancingBean entries under one grade. Grade is an int defaulting to 0, and List starts
 * as an empty ArrayList, so getList is non-null until setList stores null.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class FinancingListBean

{

	
	int Grade;
	public int getGrade() {
		return Grade;
	}
	public void setGrade(int grade) {
		Grade = grade;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public List<FinancingBean> getList() {
		return List;
	}
	public void setList(List<FinancingBean> list) {
		List = list;
	}
	String GradeName;
	List<FinancingBean> List = new ArrayList<FinancingBean>();
}
