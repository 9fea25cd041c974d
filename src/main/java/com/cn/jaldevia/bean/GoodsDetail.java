/*
 * Serializable record of one product's details: pricing, stock, store, category, promotion state
 * and timing, spec counts, and text or link fields for extra detail pages. Every member is a
 * package-private field with a plain getter and setter. Nothing computes one field from another,
 * so prices, promotion times and spec descriptions are only as consistent as the code that filled
 * them. Flag types are mixed: IsFullReduce, IsFavorited and PromotionState are ints defaulting to
 * 0, IsPromotion and IsFreePost are Strings defaulting to null, and CanAddToCart is a boolean
 * defaulting to false.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields or methods changes that value, and instances serialized earlier then fail to
 * read back.
 */
public class GoodsDetail implements Serializable{

	/**
	 * IsFullReduce is an int, so an unset value reads 0. No constant here defines which values
	 * mean true, so every reader must use the same convention.
	 */
	int IsFullReduce;
	int PromotionState;//活动状态
	public int getPromotionState() {
		return PromotionState;
	}

	public void setPromotionState(int promotionState) {
		PromotionState = promotionState;
	}

	public String getPromotionStateDesp() {
		return PromotionStateDesp;
	}

	public void setPromotionStateDesp(String promotionStateDesp) {
		PromotionStateDesp = promotionStateDesp;
	}

	public int getPromotionTimeInterval() {
		return PromotionTimeInterval;
	}

	public void setPromotionTimeInterval(int promotionTimeInterval) {
		PromotionTimeInterval = promotionTimeInterval;
	}

	String PromotionStateDesp;//活动状态描述。
	/**
	 * PromotionTimeInterval is an int with no unit given here. Nothing ties it to
	 * PromotionBeginTime or PromotionEndTime, so updating one leaves the others unchanged.
	 */
	int PromotionTimeInterval;
	
	
	public String getDeliveryTime() {
		return DeliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		DeliveryTime = deliveryTime;
	}

	public String getSpellGroupNum() {
		return SpellGroupNum;
	}

	public void setSpellGroupNum(String spellGroupNum) {
		SpellGroupNum = spellGroupNum;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public int getIsFavorited() {
		return IsFavorited;
	}

	public void setIsFavorited(int isFavorited) {
		IsFavorited = isFavorited;
	}

	String DeliveryTime;//收货时间
	public String getServiceDetailUrl() {
		return ServiceDetailUrl;
	}

	public void setServiceDetailUrl(String serviceDetailUrl) {
		ServiceDetailUrl = serviceDetailUrl;
	}

	String SpellGroupNum;//SpellGroupNum	拼团人数	string
	String Commission;//Commission	预估佣金	string
	/**
	 * IsFavorited is an int, unlike the boolean CanAddToCart, so compare it as a number and expect
	 * 0 on a new object.
	 */
	int IsFavorited;//是否已收藏

	String ServiceDetailUrl;//图文详情地址。
	/**
	 * getId sits here while setId and the Id field appear further down; declaration order has no
	 * effect on behaviour.
	 */
	public String getId() {
		return Id;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getVenueDetail() {
		return VenueDetail;
	}

	public void setVenueDetail(String venueDetail) {
		VenueDetail = venueDetail;
	}

	public String getVenueDetailUrl() {
		return VenueDetailUrl;
	}

	public void setVenueDetailUrl(String venueDetailUrl) {
		VenueDetailUrl = venueDetailUrl;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getOrgIntegral() {
		return OrgIntegral;
	}

	public void setOrgIntegral(String orgIntegral) {
		OrgIntegral = orgIntegral;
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

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPriceMarket() {
		return PriceMarket;
	}

	public void setPriceMarket(String priceMarket) {
		PriceMarket = priceMarket;
	}

	/**
	 * Stock is an int while SaleCount is a String, so checking stock against a quantity needs no
	 * parsing, but any use of SaleCount does.
	 */
	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public String getSaleCount() {
		return SaleCount;
	}

	public void setSaleCount(String saleCount) {
		SaleCount = saleCount;
	}

	/**
	 * IsFreePost and DeliveryFee are separate Strings, and nothing here makes the fee depend on
	 * the flag.
	 */
	public String getIsFreePost() {
		return IsFreePost;
	}

	public void setIsFreePost(String isFreePost) {
		IsFreePost = isFreePost;
	}

	public String getDeliveryFee() {
		return DeliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		DeliveryFee = deliveryFee;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	
	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public String getSpecDesp() {
		return SpecDesp;
	}

	public void setSpecDesp(String specDesp) {
		SpecDesp = specDesp;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	public String getDeliveryFromName() {
		return DeliveryFromName;
	}

	public void setDeliveryFromName(String deliveryFromName) {
		DeliveryFromName = deliveryFromName;
	}

	public String getShelfLife() {
		return ShelfLife;
	}

	public void setShelfLife(String shelfLife) {
		ShelfLife = shelfLife;
	}

	public String getServiceDetails() {
		return ServiceDetails;
	}

	public void setServiceDetails(String serviceDetails) {
		ServiceDetails = serviceDetails;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	/**
	 * IsPromotion is a String while PromotionState is an int, and they are set separately, so code
	 * that needs both must read both.
	 */
	public String getIsPromotion() {
		return IsPromotion;
	}

	public void setIsPromotion(String isPromotion) {
		IsPromotion = isPromotion;
	}

	public String getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}

	public String getPromotionTypeDesp() {
		return PromotionTypeDesp;
	}

	public void setPromotionTypeDesp(String promotionTypeDesp) {
		PromotionTypeDesp = promotionTypeDesp;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	public String getPromotionBeginTime() {
		return PromotionBeginTime;
	}

	public void setPromotionBeginTime(String promotionBeginTime) {
		PromotionBeginTime = promotionBeginTime;
	}

	public String getPromotionEndTime() {
		return PromotionEndTime;
	}

	public void setPromotionEndTime(String promotionEndTime) {
		PromotionEndTime = promotionEndTime;
	}

	/**
	 * LimitEachNum reads 0 when never set, and nothing here enforces it. A caller using it as a
	 * cap must decide what 0 means.
	 */
	public int getLimitEachNum() {
		return LimitEachNum;
	}

	public void setLimitEachNum(int limitEachNum) {
		LimitEachNum = limitEachNum;
	}

	public String getTripDetail() {
		return TripDetail;
	}

	public void setTripDetail(String tripDetail) {
		TripDetail = tripDetail;
	}

	public String getTripDetailURL() {
		return TripDetailURL;
	}

	public void setTripDetailURL(String tripDetailURL) {
		TripDetailURL = tripDetailURL;
	}

	public String getCostDetail() {
		return CostDetail;
	}

	public void setCostDetail(String costDetail) {
		CostDetail = costDetail;
	}

	public String getCostDetailURL() {
		return CostDetailURL;
	}

	public void setCostDetailURL(String costDetailURL) {
		CostDetailURL = costDetailURL;
	}

	public String getNoticeDetail() {
		return NoticeDetail;
	}

	public void setNoticeDetail(String noticeDetail) {
		NoticeDetail = noticeDetail;
	}

	public String getNoticeDetailURL() {
		return NoticeDetailURL;
	}

	public void setNoticeDetailURL(String noticeDetailURL) {
		NoticeDetailURL = noticeDetailURL;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCategoryIconPath() {
		return CategoryIconPath;
	}

	public void setCategoryIconPath(String categoryIconPath) {
		CategoryIconPath = categoryIconPath;
	}



	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}



	/**
	 * SpecQuantity is stored apart from SpecDesp, SpecDesp1 and SpecDesp2. Nothing counts the
	 * filled descriptions, so it can differ from how many are non-null.
	 */
	public int getSpecQuantity() {
		return SpecQuantity;
	}

	public void setSpecQuantity(int specQuantity) {
		SpecQuantity = specQuantity;
	}

	public String getSpecDesp1() {
		return SpecDesp1;
	}

	public void setSpecDesp1(String specDesp1) {
		SpecDesp1 = specDesp1;
	}

	public String getSpecDesp2() {
		return SpecDesp2;
	}

	public void setSpecDesp2(String specDesp2) {
		SpecDesp2 = specDesp2;
	}

	public String getQrCodeUrl() {
		return QrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		QrCodeUrl = qrCodeUrl;
	}

	/**
	 * StoreType is an int defaulting to 0. The store's identity is held in the String fields
	 * StoreId, StoreName and StoreLogo declared below.
	 */
	public int getStoreType() {
		return StoreType;
	}

	public void setStoreType(int storeType) {
		StoreType = storeType;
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

	/**
	 * All fields have package access, so other classes in this package can write them without
	 * calling the setters.
	 */
	String StoreLogo;//门店logo。
	String StoreId;
	String StoreName;
	String Code;//[string] 商品编码
	String Id;
	int SpecQuantity;
	String SpecDesp1;
	String SpecDesp2;
	String QrCodeUrl;
	int StoreType;
	String Name; //[string] 商品名称
	String DefaultImage; //[string] 默认图片
	String Price; //[string] 售价
	String PriceMarket; //[string] 划线价
	int Stock; //[number] 库存数量
	String SaleCount; //[string] 销售数量
	String IsFreePost; //[string] 是否包邮
	String DeliveryFee; //[string] 商品配送费用
	String DetailUrl; //[string] 网页版商品链接
	
	String BrandName; //[string] 品牌
	String Keyword; //[string] 关键词
	String SpecDesp; //[string] 商品规格
	String CountryName; //[string] 国家
	String DeliveryFromName; //[string] 配送地
	String ShelfLife; //[string] 保质期
	String ServiceDetails; //[string] 宝贝介绍
	String ShareUrl; //[string] 网上商城推广链接
	
	String IsPromotion; //[string] 是否处于活动中
	String PromotionType; //[string] 活动方式
	String PromotionTypeDesp; //[string] 活动类型描述
	String PromotionId; //[string] 活动关联ID
	String PromotionBeginTime; //[string] 活动开始时间
	String PromotionEndTime; //[string] 活动结束时间
	int LimitEachNum; //[number] 限购数量
	
	/**
	 * Each detail text has a matching URL field. The two are set independently, and nothing checks
	 * that both are present.
	 */
	String TripDetail; //[string] 一键游详细行程介绍
	String TripDetailURL; //[string] 一键游详细行程介绍(H5)
	String CostDetail; //[string] 一键游包含费用内容详细介绍
	String CostDetailURL; //[string] 一键游包含费用内容详细介绍(H5)
	String NoticeDetail; //[string] 一键游预订须知内容详细介绍
	String NoticeDetailURL; //[string] 一键游预订须知内容详细介绍(H5)
	String CategoryCode;//[string] 商品分类编码
	String CategoryName;//[string] 商品分类名称
	String CategoryIconPath;//[string] 分类图标
	String Detail;
	String VenueDetail;
	String VenueDetailUrl;
	/**
	 * Integral and OrgIntegral are independent Strings; nothing derives one from the other or from
	 * Price.
	 */
	String Unit;
	String Integral;
	String OrgIntegral;
	
	/**
	 * Defaults to false, so a GoodsDetail never passed setCanAddToCart(true) reports false.
	 */
	boolean CanAddToCart=false;	
	public boolean isCanAddToCart() {
		return CanAddToCart;
	}

	public void setCanAddToCart(boolean canAddToCart) {
		CanAddToCart = canAddToCart;
	}

	public int getIsFullReduce() {
		return IsFullReduce;
	}

	public void setIsFullReduce(int isFullReduce) {
		IsFullReduce = isFullReduce;
	}
}
