/*
 * Node of the category tree below GoodsCategoryList. Besides its own IconPath, Code, Name and
 * Level, it holds a SubList of its own type, so the tree has no fixed depth.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class GoodsCategorySubList 

{
	String IconPath;//[string] 商品分类图标
	String Code; //[string] 商品分类编码
	String Name; //[string] 商品分类名称
	String Level; //[string] 商品分类级别
	
	public String getIconPath() {
		return IconPath;
	}



	public void setIconPath(String iconPath) {
		IconPath = iconPath;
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



	/**
	 * A recursive walk stops only at empty lists, so a node placed in its own SubList would make
	 * such a walk endless.
	 */
	ArrayList<GoodsCategorySubList> SubList = new ArrayList<GoodsCategorySubList>();
}
