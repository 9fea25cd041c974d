/*
 * Holds a city node with int Code and ParentID and string Name and Level. The sample's 101030102
 * fits within the int limit of 2147483647, and unset ints read 0.
 */
package com.cn.jaldevia.bean;

public class CityInfo {
	/**
	 * {
	 * "Code": 101030102,
	 * "ParentID": 101030100,
	 * "Name": "武清区",
	 * "Level": "D"
	 * }
	 */

	int Code;
	int ParentID;
	String Name;
	String Level;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}
}
