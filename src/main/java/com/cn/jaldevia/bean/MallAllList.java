/*
 * Holds one home-screen payload as a single mutable object: a cart count, many typed lists and
 * several single nested objects. Each of them is reached through a plain getter/setter pair that
 * holds no logic. Every list and nested object starts as a fresh empty instance, so an instance
 * whose setter is never called still gives callers an empty list or a default object, not null.
 * Getters hand out the live reference, so a caller that adds to a returned list changes this
 * object's contents. Setters replace the reference outright, so passing null makes the matching
 * getter return null.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

/**
 * 首页所有数据
 */

public class MallAllList {
    /**
     * Starts at 0, so a count that is never set reads as zero, the same as a cart the caller
     * reported as empty.
     */
    int CartCount = 0;

    /**
     * Each list below starts empty and unshared, so two MallAllList instances never hold the same
     * list unless a setter passes one in.
     */
    ArrayList<MessageListInfo> MessageList = new ArrayList<>();
    ArrayList<Banner> BannerList = new ArrayList<>();
    ArrayList<Menu> MenuList = new ArrayList<>();//顶部图标
    ArrayList<Menu> BrandList = new ArrayList<>();//品牌专区
    /**
     * HotList holds Menu items while HotRecommendList below holds HotRecommend items; the two are
     * separate lists even though their notes match.
     */
    ArrayList<Menu> HotList = new ArrayList<>();//大家都在买
    ArrayList<Menu> HotArticleList = new ArrayList<>();//热文推荐
    ArrayList<Menu> CountryList = new ArrayList<>();
    ArrayList<HotRecommend> HotRecommendList = new ArrayList<>();//大家都在买
    ArrayList<Goodsinfo> ProductList = new ArrayList<>();//新品推荐
    /**
     * A field called List holds Product items; java.util.List is not imported here, so inside this
     * class the name only ever means this field.
     */
    ArrayList<Product> List = new ArrayList<>();//底部列表
    ArrayList<HotProduct> ActivityList = new ArrayList<>();//活动商品
    /**
     * ActivityList and HotProductList share the element type HotProduct but are separate lists, so
     * filling one leaves the other empty.
     */
    ArrayList<HotProduct> HotProductList = new ArrayList<>();//热门商品
    /**
     * CategoryList is both a field name and a type, which is why the accessors write the type as
     * com.cn.jaldevia.bean.CategoryList.
     */
    ArrayList<CategoryList> CategoryList = new ArrayList<>();
    /**
     * Field and type share the name SecKill; the accessors below spell the type fully qualified,
     * in the same way as the CategoryList accessors.
     */
    SecKill SecKill = new SecKill(); //限时秒杀
    Product Product = new Product(); //爆品推荐
    Warehouse Warehouse = new Warehouse();//新品推荐
    /**
     * Category, Brand and Hot are three separate CategoryList instances, each created empty, so
     * setting one does not touch the other two or the CategoryList list.
     */
    CategoryList Category = new CategoryList();
    CategoryList Brand = new CategoryList();
    CategoryList Hot = new CategoryList();
    ArrayList<FriendList> FriendsList = new ArrayList<>();//好友
    ArrayList<Menu> PraiseList = new ArrayList<>();//点赞图标
    ArrayList<Menu> WarehouseList = new ArrayList<>();//仓库
    ArrayList<Menu> AdvantageList = new ArrayList<>();//你的优势
    ArrayList<Menu> SpecialList = new ArrayList<>();//各种特卖
    ArrayList<ImageList> ProductImageList = new ArrayList<>();
    /**
     * Returns the live nested object, not a copy, so changes made through it show up in this
     * instance.
     */
    public Warehouse getWarehouse() {
        return Warehouse;
    }

    public void setWarehouse(Warehouse warehouse) {
        Warehouse = warehouse;
    }

    public ArrayList<Menu> getWarehouseList() {
        return WarehouseList;
    }

    /**
     * Replaces the whole reference; the list held before is dropped from this object and is not
     * merged with the new one.
     */
    public void setWarehouseList(ArrayList<Menu> warehouseList) {
        WarehouseList = warehouseList;
    }

    public ArrayList<ImageList> getProductImageList() {
        return ProductImageList;
    }

    public void setProductImageList(ArrayList<ImageList> productImageList) {
        ProductImageList = productImageList;
    }

    public Product getProduct() {
        return Product;
    }

    public void setProduct(Product product) {
        Product = product;
    }

    public CategoryList getBrand() {
        return Brand;
    }

    public void setBrand(CategoryList brand) {
        Brand = brand;
    }

    public CategoryList getHot() {
        return Hot;
    }

    public void setHot(CategoryList hot) {
        Hot = hot;
    }

    public ArrayList<Product> getList() {
        return List;
    }

    public void setList(ArrayList<Product> list) {
        List = list;
    }

    public CategoryList getCategory() {
        return Category;
    }

    public void setCategory(CategoryList category) {
        Category = category;
    }

    public ArrayList<Menu> getCountryList() {
        return CountryList;
    }

    public void setCountryList(ArrayList<Menu> countryList) {
        CountryList = countryList;
    }

    /**
     * Never returns null unless setSecKill was given null, since the field starts as a new
     * SecKill.
     */
    public com.cn.jaldevia.bean.SecKill getSecKill() {
        return SecKill;
    }

    public void setSecKill(com.cn.jaldevia.bean.SecKill secKill) {
        SecKill = secKill;
    }

    public ArrayList<Menu> getBrandList() {
        return BrandList;
    }

    public void setBrandList(ArrayList<Menu> brandList) {
        BrandList = brandList;
    }

    public ArrayList<Menu> getHotList() {
        return HotList;
    }

    public void setHotList(ArrayList<Menu> hotList) {
        HotList = hotList;
    }

    /**
     * Plain int, so callers get 0 rather than null when no count was set.
     */
    public int getCartCount() {
        return CartCount;
    }

    public void setCartCount(int cartCount) {
        CartCount = cartCount;
    }

    public ArrayList<Banner> getBannerList() {
        return BannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        BannerList = bannerList;
    }

    public ArrayList<Menu> getMenuList() {
        return MenuList;
    }

    public void setMenuList(ArrayList<Menu> menuList) {
        MenuList = menuList;
    }

    public ArrayList<HotProduct> getActivityList() {
        return ActivityList;
    }

    public void setActivityList(ArrayList<HotProduct> activityList) {
        ActivityList = activityList;
    }

    public ArrayList<Menu> getHotArticleList() {
        return HotArticleList;
    }

    public void setHotArticleList(ArrayList<Menu> hotArticleList) {
        HotArticleList = hotArticleList;
    }

    public ArrayList<HotRecommend> getHotRecommendList() {
        return HotRecommendList;
    }

    public void setHotRecommendList(ArrayList<HotRecommend> hotRecommendList) {
        HotRecommendList = hotRecommendList;
    }

    public ArrayList<Goodsinfo> getProductList() {
        return ProductList;
    }

    public void setProductList(ArrayList<Goodsinfo> productList) {
        ProductList = productList;
    }

    public ArrayList<HotProduct> getHotProductList() {
        return HotProductList;
    }

    public void setHotProductList(ArrayList<HotProduct> hotProductList) {
        HotProductList = hotProductList;
    }

    public ArrayList<com.cn.jaldevia.bean.FriendList> getFriendsList() {
        return FriendsList;
    }

    public void setFriendsList(ArrayList<com.cn.jaldevia.bean.FriendList> friendsList) {
        FriendsList = friendsList;
    }

    public ArrayList<Menu> getPraiseList() {
        return PraiseList;
    }

    public void setPraiseList(ArrayList<Menu> praiseList) {
        PraiseList = praiseList;
    }

    public ArrayList<Menu> getAdvantageList() {
        return AdvantageList;
    }

    public void setAdvantageList(ArrayList<Menu> advantageList) {
        AdvantageList = advantageList;
    }

    public ArrayList<Menu> getSpecialList() {
        return SpecialList;
    }

    public void setSpecialList(ArrayList<Menu> specialList) {
        SpecialList = specialList;
    }

    /**
     * Element type is written fully qualified because the field itself is also called
     * CategoryList.
     */
    public ArrayList<com.cn.jaldevia.bean.CategoryList> getCategoryList() {
        return CategoryList;
    }

    public void setCategoryList(ArrayList<com.cn.jaldevia.bean.CategoryList> categoryList) {
        CategoryList = categoryList;
    }

    /**
     * Returns the live message list, which starts empty; a caller's add or clear on it changes
     * this object.
     */
    public ArrayList<MessageListInfo> getMessageList() {
        return MessageList;
    }

    public void setMessageList(ArrayList<MessageListInfo> messageList) {
        MessageList = messageList;
    }


}
