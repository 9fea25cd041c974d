/*
 * Top level of a category tree. Each entry carries Id, Code, Name and Level plus a SubList of
 * GoodsCategorySubList nodes, which can nest further. SubList starts empty and non-null, and
 * nothing here checks that child Level values follow the parent's.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class GoodsCategoryList {

	String Id;//[string] Id
	String Code;//[string] 商品分类编码
	String Name;//[string] 商品分类名称
	String Level;//[string] 商品分类级别

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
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


	public ArrayList<GoodsCategorySubList> getSubList() {
		return SubList;
	}

	public void setSubList(ArrayList<GoodsCategorySubList> subList) {
		SubList = subList;
	}

	ArrayList<GoodsCategorySubList> SubList= new ArrayList<GoodsCategorySubList>();
}
