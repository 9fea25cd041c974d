/*
 * Wraps one page of FriendList entries with paging totals kept as Strings. List starts empty, and
 * getList returns that live list.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class Friends {
	ArrayList<FriendList> List = new ArrayList<FriendList>();
	public String getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	/**
	 * PageCount is not derived here. A caller computing it would parse the other two fields and
	 * round up: RecordCount "45" and PageSize "20" give 3.
	 */
	String RecordCount;//总记录数
	String PageSize;//每页数量
	String PageCount;//页数

	public ArrayList<FriendList> getList() {
		return List;
	}

	public void setList(ArrayList<FriendList> list) {
		List = list;
	}

}
