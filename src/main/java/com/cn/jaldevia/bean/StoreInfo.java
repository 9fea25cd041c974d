/*
 * Groups what is shown for one store: a ConvenienceStore, its StoreCart, its StoreBean, and two
 * lists of GoodsCategoryList. The three single objects start null, while both lists start as empty
 * ArrayLists. Callers must therefore null-check the objects, but can iterate the lists unless a
 * setter stored null.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class StoreInfo {
	ConvenienceStore ConvenienceStore = null;
	StoreCart Cart = null;

	StoreBean Store =null;
	public ConvenienceStore getConvenienceStore() {
		return ConvenienceStore;
	}
	public void setConvenienceStore(ConvenienceStore convenienceStore) {
		ConvenienceStore = convenienceStore;
	}
	public StoreCart getCart() {
		return Cart;
	}
	public void setCart(StoreCart cart) {
		Cart = cart;
	}
	public StoreBean getStore() {
		return Store;
	}
	public void setStore(StoreBean store) {
		Store = store;
	}
	public List<GoodsCategoryList> getStoreCategoryList() {
		return StoreCategoryList;
	}
	public void setStoreCategoryList(
			List<GoodsCategoryList> storeCategoryList) {
		StoreCategoryList = storeCategoryList;
	}
	public List<GoodsCategoryList> getCategoryList() {
		return CategoryList;
	}
	public void setCategoryList(List<GoodsCategoryList> categoryList) {
		CategoryList = categoryList;
	}
	List<GoodsCategoryList> StoreCategoryList = new ArrayList<GoodsCategoryList>();
	List<GoodsCategoryList> CategoryList = new ArrayList<GoodsCategoryList>();
	

}
