/*
 * Serializable holder of three Strings with no arithmetic, so callers must parse FullAmount and
 * ReduceAmount before comparing or subtracting them.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

public class FullReduceInfo implements Serializable{

	String FullAmount;
	String ReduceAmount;
	String Name;
	public String getFullAmount() {
		return FullAmount;
	}
	public void setFullAmount(String fullAmount) {
		FullAmount = fullAmount;
	}
	public String getReduceAmount() {
		return ReduceAmount;
	}
	public void setReduceAmount(String reduceAmount) {
		ReduceAmount = reduceAmount;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
