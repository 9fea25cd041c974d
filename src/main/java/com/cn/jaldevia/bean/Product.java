/*
 * Collects in one mutable object the fields of a product as listed, carted or ordered: identity,
 * names, images, prices, stock, store, promotion, delivery, group-buy, travel and state values,
 * plus a local ischeck flag. Almost all values are Strings, so prices, stock and sale counts are
 * stored as text and must be parsed by callers; only IsFullReduce and ProductNumber are ints and
 * ischeck is a boolean. Every getter returns the field as stored and every setter overwrites it,
 * with no validation, defaults or links between fields.
 */
package com.cn.jaldevia.bean;

/**
 * Fields are declared in scattered places between accessors; their position has no effect in Java,
 * and each field is reached only through its own hand-written getter and setter.
 */
public class Product {
	/**
	 * Id, Name, DefaultImage and Price sit beside ProductId, ProductName, ProductImage and
	 * ProductPrice as separate fields, so setting one set never fills the other and readers must
	 * use the set the data was written into.
	 */
	String Id;
	String Name;
	String DefaultImage;
	String Integral;
	String Price;
	/**
	 * TripTime and TravelTime are separate Strings with their own accessors; neither is derived
	 * from the other.
	 */
	String TripTime;

	public String getDeliveryMode() {
		return DeliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
		DeliveryMode = deliveryMode;
	}

	/**
	 * IsFullReduce is a primitive int and reads as 0 when never set.
	 */
	public int getIsFullReduce() {
		return IsFullReduce;
	}

	public void setIsFullReduce(int isFullReduce) {
		IsFullReduce = isFullReduce;
	}

	public String getDeliveryFee() {
		return DeliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		DeliveryFee = deliveryFee;
	}

	public String getBatchDetailImage() {
		return BatchDetailImage;
	}

	public void setBatchDetailImage(String batchDetailImage) {
		BatchDetailImage = batchDetailImage;
	}

	/**
	 * Stored as given; ProductCategoryCode is a separate field and nothing here keeps the two in
	 * step.
	 */
	String ProductCategoryId;//外卖送进来的分类

	public String getProductCategoryId() {
		return ProductCategoryId;
	}

	public void setProductCategoryId(String productCategoryId) {
		ProductCategoryId = productCategoryId;
	}

	public String getProductCategoryCode() {
		return ProductCategoryCode;
	}

	public void setProductCategoryCode(String productCategoryCode) {
		ProductCategoryCode = productCategoryCode;
	}

	String ProductCategoryCode;//外卖送进来的分类Code

	String ShareUrl;//分享图片地址

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getIsShow() {
		return IsShow;
	}

	public void setIsShow(String isShow) {
		IsShow = isShow;
	}

	public String getShowDesp() {
		return ShowDesp;
	}

	public void setShowDesp(String showDesp) {
		ShowDesp = showDesp;
	}

	public String getSpellGroupNum() {
		return SpellGroupNum;
	}

	public void setSpellGroupNum(String spellGroupNum) {
		SpellGroupNum = spellGroupNum;
	}

	/**
	 * IsShow holds its code as text, so checks must compare strings, for example
	 * "1".equals(getIsShow()), rather than ints; a null value matches neither code.
	 */
	String IsShow;//0锁定   1正常
	String ShowDesp;
	/**
	 * SpellGroupNum is text too, so testing for the non-group case means comparing with "0" or
	 * parsing, and Integer.parseInt on a null or empty value throws NumberFormatException.
	 */
	String SpellGroupNum;//拼团人数，0为非参团
	/**
	 * DeliveryMode is a String code; a value outside the listed codes is stored without complaint.
	 */
	String DeliveryMode;//配送方式，1只支持到店自取，2只支持送货上门，3两者抗器
	String DeliveryFee;
	String BatchDetailImage;//批量上传的图文详情，

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	String Commission;

	public String getTravelTime() {
		return TravelTime;
	}

	public void setTravelTime(String travelTime) {
		TravelTime = travelTime;
	}

	String TravelTime;//旅游专用字段 出发时间
	public String getTripTime() {
		return TripTime;
	}

	public void setTripTime(String tripTime) {
		TripTime = tripTime;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	/**
	 * ischeck is the only field here given an explicit initial value, so it starts false on every
	 * new instance and changes only through setIscheck.
	 */
	boolean ischeck = false;
	String ProductId;
	String ProductName;
	String ProductSpec;
	String ProductSpecId;

	int IsFullReduce;
	
	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getProductImage() {
		return ProductImage;
	}

	public void setProductImage(String productImage) {
		ProductImage = productImage;
	}

	String ProductImage;
	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getProductNumber() {
		return ProductNumber;
	}

	public void setProductNumber(int productNumber) {
		ProductNumber = productNumber;
	}

	public String getProductPrice() {
		return ProductPrice;
	}

	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	public String getProductSpec() {
		return ProductSpec;
	}

	public void setProductSpec(String productSpec) {
		ProductSpec = productSpec;
	}

	public String getProductSpecId() {
		return ProductSpecId;
	}

	public void setProductSpecId(String productSpecId) {
		ProductSpecId = productSpecId;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	/**
	 * ProductNumber is an int defaulting to 0 while Stock and SaleCount are Strings, so comparing
	 * a quantity against stock requires parsing Stock first.
	 */
	int ProductNumber;

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getStateDesp() {
		return StateDesp;
	}

	public void setStateDesp(String stateDesp) {
		StateDesp = stateDesp;
	}

	/**
	 * ProductPrice, PriceMarket and Price are independent Strings; no price is derived from
	 * another here.
	 */
	String ProductPrice;
	String PromotionId;
	String State;
	String StateDesp;

	String Stock;
	String IsRecommend;
	String IsNewly;
	String StoreId;

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getIsNewly() {
		return IsNewly;
	}

	public void setIsNewly(String isNewly) {
		IsNewly = isNewly;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getStoreLogo() {
		return StoreLogo;
	}

	public void setStoreLogo(String storeLogo) {
		StoreLogo = storeLogo;
	}

	public String getStoreType() {
		return StoreType;
	}

	public void setStoreType(String storeType) {
		StoreType = storeType;
	}

	public String getPriceMarket() {
		return PriceMarket;
	}

	public void setPriceMarket(String priceMarket) {
		PriceMarket = priceMarket;
	}

	public String getSaleCount() {
		return SaleCount;
	}

	public void setSaleCount(String saleCount) {
		SaleCount = saleCount;
	}

	String StoreName;
	String StoreLogo;
	String StoreType;
	String PriceMarket;
	String SaleCount;

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	String Unit;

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

	public String getDefaultImage() {
		return DefaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		DefaultImage = defaultImage;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

}
