/*
 * Bundles one GoodsDetail with its image, full-reduction and spec lists into one Serializable
 * object. Product starts null, so callers must set it before reading through it, while the three
 * lists start empty. The lists are public as well as reachable through accessors. Serialization
 * succeeds only if every list element is serializable at run time.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailMall implements Serializable{

	GoodsDetail Product = null;
	public List<ImageList> ProductImageList = new ArrayList<ImageList>();
	public List<FullReduceInfo> FullReduceList = new ArrayList<FullReduceInfo>();
	public List<ProductSpec> ProductSpecList = new ArrayList<ProductSpec>();

	public GoodsDetail getProduct() {
		return Product;
	}

	public void setProduct(GoodsDetail product) {
		Product = product;
	}

	public List<ImageList> getProductImageList() {
		return ProductImageList;
	}

	public void setProductImageList(List<ImageList> productImageList) {
		ProductImageList = productImageList;
	}

	public List<FullReduceInfo> getFullReduceList() {
		return FullReduceList;
	}

	public void setFullReduceList(List<FullReduceInfo> fullReduceList) {
		FullReduceList = fullReduceList;
	}

	public List<ProductSpec> getProductSpecList() {
		return ProductSpecList;
	}

	public void setProductSpecList(List<ProductSpec> productSpecList) {
		ProductSpecList = productSpecList;
	}
}
