/*
 * Pairs a tag Id with its display Name, both Strings with plain getters and setters.
 */
package com.cn.jaldevia.bean;

public class TagInfo {
	String Id;
	/* 标签名称 */
	String Name;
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
	

}
