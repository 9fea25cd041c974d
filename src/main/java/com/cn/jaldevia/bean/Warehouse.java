/*
 * Wraps a single WarehouseId String and is Serializable, so it can be passed on through Java
 * serialization.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/**
 * 仓库
 *
 */
public class Warehouse implements Serializable {
	/* 仓库ID */
	String WarehouseId;
	public String getWarehouseId() {
		return WarehouseId;
	}
	public void setWarehouseId(String warehouseId) {
		WarehouseId = warehouseId;
	}
	
	
}
